/*
 * Parses an XML document from a stream into a list of Task objects, one for each Exam_Task element
 * under the first TaskList element. ReadTask is the entry point and the only method that touches
 * the stream. Every other method takes a DOM element or node list and returns a model object or
 * list built from it. They descend through assemblies, steps, parts states, camera transforms,
 * actions, questions and answers, down to getdata, which reads Vector coordinates. Attribute and
 * text values are copied as strings without conversion, and the lists are raw, so callers must
 * know which type each list holds. The class keeps no fields, so one instance can serve many
 * calls.
 */
package ht.sview.training;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskReader {
	/**
	 * Returns the tasks in document order, and never returns null. Any exception during parsing or
	 * traversal is printed and swallowed. The result then holds only the tasks completed before
	 * the failure, which may mean an empty list.
	 */
	public List ReadTask(InputStream inputStream) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		List tasklist_all = new ArrayList();
		Task tk = new Task();
		try {
			// 禁止解析外部实体
			try {
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时按默认方式解析
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The whole document is parsed into an in-memory DOM before any task is built.
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();// 得到根元素
			// getElementsByTagName searches all descendants, so TaskList need not be a direct
			// child of the root, and only the first match in document order is used. When there is
			// none, item(0) gives null, the next dereference throws, and the outer catch leaves
			// the result empty.
			Element tasklistelement = (Element) root.getElementsByTagName(
					"TaskList").item(0); // 查找第一个TaskList元素
			// Exam_Task elements at any depth below TaskList are collected, not only its direct
			// children.
			NodeList tasklist = tasklistelement
					.getElementsByTagName("Exam_Task");
			for (int t = 0; t < tasklist.getLength(); t++) {
				Task ret = new Task();
				Node tasklist_node = tasklist.item(t);
				if (tasklist_node.getNodeType() == Node.ELEMENT_NODE) {
					Element exam_task = (Element) tasklist_node;
					NamedNodeMap nnm = exam_task.getAttributes();
					// Each attribute is compared against every known name, so attribute order does
					// not matter, unknown attributes are ignored, and a missing attribute leaves
					// its setter uncalled. Values go on as raw strings: examtime="30" becomes the
					// string "30".
					for (int i = 0; i < nnm.getLength(); i++) {
						Node nn = (Node) nnm.item(i);
						if ("name".equals(nn.getNodeName())) {
							String taskname = nn.getNodeValue();
							ret.setName(taskname);
						}
						if ("isAutoPartAttachAllowed".equals(nn.getNodeName())) {
							String taskisAutoPartAttachAllowed = nn
									.getNodeValue();
							ret.setAutoPartAttachAllowed(taskisAutoPartAttachAllowed);
						}
						if ("description".equals(nn.getNodeName())) {
							String taskdescription = nn.getNodeValue();
							ret.setDescription(taskdescription);
						}
						if ("id".equals(nn.getNodeName())) {
							String taskid = nn.getNodeValue();
							ret.setID(taskid);
						}
						if ("examtime".equals(nn.getNodeName())) {
							String taskexamtime = nn.getNodeValue();
							ret.setExamtime(taskexamtime);
						}
						if ("isExamMode".equals(nn.getNodeName())) {
							String taskisExamMode = nn.getNodeValue();
							ret.setIsExamMode(taskisExamMode);
						}
						if ("order".equals(nn.getNodeName())) {
							String order = nn.getNodeValue();
							ret.setOrder(order);
						}
					}

					// Unlike the descendant searches above, only direct children are examined
					// here. AssocAssemblies, Exam_Step and StepList must sit immediately under
					// Exam_Task, and text, whitespace and other element names are skipped.
					NodeList childs_exam_task = exam_task.getChildNodes();
					for (int q = 0; q < childs_exam_task.getLength(); q++) {
						Node node = childs_exam_task.item(q);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element childNode = (Element) node;
							/* 如果下一级子元素为AssocAssemblies元素 */
							if ("AssocAssemblies".equals(childNode.getNodeName())) {
								List<AssocAssembly> assocassemblyList = getAssocAssembly(childNode);
								ret.setAssocassemblyList(assocassemblyList);
							}
							/* 如果下一级子元素为Exam_Step元素 */
							else if ("Exam_Step".equals(childNode.getNodeName())) {
								// A direct Exam_Step child is read with getTaskStep, which handles
								// only PartsState and CameraTransform. Steps inside a StepList use
								// the fuller getStepList_TaskStep instead. setTaskStep is called
								// once for each such child.
								TaskStep taskstep = new TaskStep();
								taskstep = getTaskStep(childNode);
								ret.setTaskStep(taskstep);
							} else if ("StepList".equals(childNode.getNodeName())) {
								List<TaskStep> stepList = new ArrayList();
								// Collects Exam_Step elements at any depth under StepList, in
								// document order.
								NodeList exam_steps = childNode
										.getElementsByTagName("Exam_Step");
								stepList = getStepList(exam_steps);
								ret.setStepList(stepList);
							}
						}
					}
					// The task is added only after all its children are read. An exception midway
					// therefore drops this task but keeps the earlier ones.
					tasklist_all.add(ret);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing here makes ReadTask the owner of the stream: it is closed whether
				// parsing succeeded or not, so the caller must not use it afterwards. A failure to
				// close is only printed.
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}					
		}
		return tasklist_all;
	}

	/**
	 * Collects AssocAssembly elements at any depth below the given element and copies their id and
	 * path attributes. An element with neither attribute still yields an AssocAssembly with no
	 * setter called. Returns an empty list when none are found.
	 */
	public List<AssocAssembly> getAssocAssembly(Element childNodeElement) {
		NodeList assocAssembly = childNodeElement
				.getElementsByTagName("AssocAssembly");
		List<AssocAssembly> assocassemblyList = new ArrayList<AssocAssembly>();
		AssocAssembly assoc = new AssocAssembly();
		for (int i = 0; i < assocAssembly.getLength(); i++) {
			assoc = new AssocAssembly();
			Node assocelement_node = assocAssembly.item(i);
			if (assocelement_node.getNodeType() == Node.ELEMENT_NODE) {
				Element assocelement = (Element) assocelement_node;
				NamedNodeMap nnm = assocelement.getAttributes();
				for (int m = 0; m < nnm.getLength(); m++) {
					Node nn = (Node) nnm.item(m);
					if ("id".equals(nn.getNodeName())) {
						assoc.setId(nn.getNodeValue());
					}
					if ("path".equals(nn.getNodeName())) {
						assoc.setPath(nn.getNodeValue());
					}
				}
				assocassemblyList.add(assoc);
			}
		}
		return assocassemblyList;
	}

	/**
	 * Builds a TaskStep from an Exam_Step that sits directly under Exam_Task: name and stepType
	 * come from attributes, then direct PartsState and CameraTransform children are read. Other
	 * children, such as Parts or Exam_Question, are not read here.
	 */
	public TaskStep getTaskStep(Element childNodeElement) {
		TaskStep taskstep = new TaskStep();
		NamedNodeMap nnm = childNodeElement.getAttributes();
		for (int m = 0; m < nnm.getLength(); m++) {
			Node nn = (Node) nnm.item(m);
			if ("name".equals(nn.getNodeName())) {
				taskstep.setName(nn.getNodeValue());
			}
			if ("stepType".equals(nn.getNodeName())) {
				taskstep.setStepType(nn.getNodeValue());
			}
		}

		NodeList childs_exam_step = childNodeElement
				.getChildNodes();
		for (int w = 0; w < childs_exam_step.getLength(); w++) {
			Node exam_step_node = childs_exam_step.item(w);
			if (exam_step_node.getNodeType() == Node.ELEMENT_NODE) {
				Element child_exam_step_node = (Element) exam_step_node;
				if ("PartsState".equals(child_exam_step_node.getNodeName())) {
					List partsstatelist = new ArrayList();
					partsstatelist = getPartsState(child_exam_step_node);
					taskstep.setPartsstatelist(partsstatelist);
				} else if ("CameraTransform".equals(child_exam_step_node
						.getNodeName())) {
					// Camera elements are taken from any depth under CameraTransform.
					NodeList camera = child_exam_step_node
					.getElementsByTagName("Camera");
					List cameraTransformList = new ArrayList();
					cameraTransformList = getCameraTransformList(camera);
					taskstep.setCameraTransformList(cameraTransformList);
				}
			}
		}
		return taskstep;
	}

	/**
	 * Makes one Camera for each element node in the list, with its window attribute and every
	 * Vector element found anywhere beneath it, read by getdata. For example, a Camera with
	 * window="main" and two Vector children yields a Camera whose vector list holds two Vector
	 * objects. Used both by step readers and by getPartsState.
	 */
	public List getCameraTransformList(NodeList camera) {
		List cameraTransformList = new ArrayList();
		Camera cam = new Camera();
		for (int i = 0; i < camera.getLength(); i++) {
			cam = new Camera();
			Node camera_node = camera.item(i);
			if (camera_node.getNodeType() == Node.ELEMENT_NODE) {
				Element cameraelement = (Element) camera_node;
				NamedNodeMap nnm = cameraelement
				.getAttributes();
				for (int m = 0; m < nnm.getLength(); m++) {
					Node nn = (Node) nnm.item(m);
					if ("window".equals(nn.getNodeName())) {
						cam.setWindow(nn.getNodeValue());
					}
				}
				
				NodeList vector = cameraelement
						.getElementsByTagName("Vector");
				List vectorlist = new ArrayList();
				vectorlist = getdata(vector);
				cam.setEctorlist(vectorlist);
				cameraTransformList.add(cam);
			}
		}
		return cameraTransformList;
	}

	/**
	 * Applies getStepList_TaskStep to every element in the list, keeping document order. An empty
	 * node list yields an empty list.
	 */
	public List<TaskStep> getStepList(NodeList exam_steps) {
		List<TaskStep> stepList = new ArrayList<TaskStep>();
		TaskStep taskstep_steplist = new TaskStep();
		for (int i = 0; i < exam_steps.getLength(); i++) {
			taskstep_steplist = new TaskStep();
			Node exam_steps_element_node = exam_steps.item(i);
			if (exam_steps_element_node.getNodeType() == Node.ELEMENT_NODE) {
				Element exam_steps_element = (Element) exam_steps_element_node;
				taskstep_steplist = getStepList_TaskStep(exam_steps_element);
				stepList.add(taskstep_steplist);
			}
		}
		return stepList;
	}

	/**
	 * Reads a full step: name and stepType attributes, then a dispatch on the name of each direct
	 * child element. Children with list content go to helper methods, while Exam_Dialog and
	 * Exam_Question are read inline from their attributes alone. Unlisted child names are skipped.
	 * If a child name repeats, its setter is called again for each occurrence.
	 */
	public TaskStep getStepList_TaskStep( Element exam_steps_element) {
		TaskStep taskstep_steplist = new TaskStep();
		NamedNodeMap nnm = exam_steps_element.getAttributes();
		for (int m = 0; m < nnm.getLength(); m++) {
			Node nn = (Node) nnm.item(m);
			if ("name".equals(nn.getNodeName())) {
				taskstep_steplist.setName(nn.getNodeValue());
			}
			if ("stepType".equals(nn.getNodeName())) {
				taskstep_steplist.setStepType(nn.getNodeValue());
			}
		}
		NodeList childs_exam_steps_element = exam_steps_element.getChildNodes();// 得到Exam_Step元素下所有的子节点
		for (int r = 0; r < childs_exam_steps_element
				.getLength(); r++) {
			Node childs_exam_steps_element_node = childs_exam_steps_element
					.item(r);
			if (childs_exam_steps_element_node.getNodeType() == Node.ELEMENT_NODE) {
				Element exam_steps_element_child = (Element) childs_exam_steps_element_node;
				if ("Parts".equals(exam_steps_element_child.getNodeName())) {
					List partslist = new ArrayList();
					partslist = getPartsList(exam_steps_element_child);
					taskstep_steplist.setPartslist(partslist);
				}

				else if ("PartsState".equals(exam_steps_element_child
						.getNodeName())) {
					List partsstatelist = new ArrayList();
					partsstatelist = getPartsState(exam_steps_element_child);
					taskstep_steplist.setPartsstatelist(partsstatelist);
				} else if ("CameraTransform".equals(exam_steps_element_child
						.getNodeName())) {
					List cameraTransformList_step = new ArrayList();
					NodeList cameras = exam_steps_element_child
							.getElementsByTagName("Camera");
					cameraTransformList_step = getCameraTransformList(cameras);
					taskstep_steplist
							.setCameraTransformList(cameraTransformList_step);
				} else if ("StartActions".equals(exam_steps_element_child
						.getNodeName())) {
					List startActionslist = new ArrayList();
					startActionslist = getStartActionslist(exam_steps_element_child);
					taskstep_steplist.setStartActionslist(startActionslist);
				} else if ("SuccessAction".equals(exam_steps_element_child
						.getNodeName())) {
				} else if ("FailureActions".equals(exam_steps_element_child
						.getNodeName())) {
					List failureActionslist = new ArrayList();
					failureActionslist = getFailureActionslist(exam_steps_element_child);
					taskstep_steplist.setFailureActionslist(failureActionslist);
				} else if ("StartPartsState".equals(exam_steps_element_child
						.getNodeName())) {
				} else if ("Exam_Dialog".equals(exam_steps_element_child
						.getNodeName())) {
					// Dialog values such as width and height stay strings, and attributes not
					// named here are ignored.
					ExamDialog dia = new ExamDialog();
					NamedNodeMap nnmp = exam_steps_element_child
							.getAttributes();
					for (int m = 0; m < nnmp.getLength(); m++) {
						Node nn = (Node) nnmp.item(m);
						if ("width".equals(nn.getNodeName())) {
							dia.setWidth(nn.getNodeValue());
						}
						if ("height".equals(nn.getNodeName())) {
							dia.setHeight(nn.getNodeValue());
						}
						if ("splitterDis".equals(nn.getNodeName())) {
							dia.setSplitterDis(nn.getNodeValue());
						}
						if ("ensureCorrectNumberSelected".equals(nn
								.getNodeName())) {
							dia.setEnsureCorrectNumberSelected(nn
									.getNodeValue());
						}
					}
					taskstep_steplist.setDia(dia);
				} else if ("Exam_Question".equals(exam_steps_element_child
						.getNodeName())) {
					// Only the attributes of Exam_Question are read; child elements or text inside
					// it are not.
					ExamQuestion que = new ExamQuestion();
					NamedNodeMap nnmp = exam_steps_element_child
							.getAttributes();
					for (int m = 0; m < nnmp.getLength(); m++) {
						Node nn = (Node) nnmp.item(m);
						if ("text".equals(nn.getNodeName())) {
							que.setText(nn.getNodeValue());
						}
						if ("rawText".equals(nn.getNodeName())) {
							que.setRawText(nn.getNodeValue());
						}
						if ("imageAlignment".equals(nn.getNodeName())) {
							que.setImageAlignment(nn.getNodeValue());
						}
						if ("imageGuid".equals(nn.getNodeName())) {
							que.setImageGuid(nn.getNodeValue());
						}
						if ("imageName".equals(nn.getNodeName())) {
							que.setImageName(nn.getNodeValue());
						}
						if ("textMargin".equals(nn.getNodeName())) {
							que.setTextMargin(nn.getNodeValue());
						}
						if ("backgroundColor".equals(nn.getNodeName())) {
							que.setBackgroundColor(nn.getNodeValue());
						}
					}
					taskstep_steplist.setQue(que);
				}

				else if ("Exam_Answers".equals(exam_steps_element_child
						.getNodeName())) {
					List examAnswerslist = new ArrayList();
					examAnswerslist = getExamAnswers(exam_steps_element_child);
					taskstep_steplist.setExamAnswerslist(examAnswerslist);
				}

			}
		}
		return taskstep_steplist;
	}

	/**
	 * Returns one ExamAnswer for each Exam_Answer element at any depth below the given element, in
	 * document order. The correct, text and feedback attributes are copied as strings, so
	 * correct="true" is stored as the string "true".
	 */
	public List getExamAnswers(Element exam_steps_element_child) {
		List examAnswerslist = new ArrayList();
		ExamAnswer ans = new ExamAnswer();
		NodeList exam_Answers = exam_steps_element_child
				.getElementsByTagName("Exam_Answer");
		for (int i = 0; i < exam_Answers.getLength(); i++) {
			ans = new ExamAnswer();
			Node exam_Answer_node = exam_Answers.item(i);
			if (exam_Answer_node.getNodeType() == Node.ELEMENT_NODE) {
				Element exam_Answer_node_child = (Element) exam_Answer_node;
				NamedNodeMap nnm = exam_Answer_node_child
						.getAttributes();
				for (int m = 0; m < nnm.getLength(); m++) {
					Node nn = (Node) nnm.item(m);
					if ("correct".equals(nn.getNodeName())) {
						ans.setCorrect(nn.getNodeValue());
					}
					if ("text".equals(nn.getNodeName())) {
						ans.setText(nn.getNodeValue());
					}
					if ("feedback".equals(nn.getNodeName())) {
						ans.setFeedback(nn.getNodeValue());
					}
				}
				examAnswerslist.add(ans);
			}
		}
		return examAnswerslist;
	}

	/**
	 * Finds Exam_FailureAttemptAction elements at any depth and hands each to
	 * getFailureAttemptAction. The returned raw list holds only FailureAttemptAction objects.
	 */
	public List getFailureActionslist(Element exam_steps_element_child) {
		List failureActionslist = new ArrayList();
		FailureAttemptAction fail = new FailureAttemptAction();
		NodeList exam_FailureAttemptActions = exam_steps_element_child
				.getElementsByTagName("Exam_FailureAttemptAction");
		for (int i = 0; i < exam_FailureAttemptActions.getLength(); i++) {
			fail = new FailureAttemptAction();
			Node exam_FailureAttemptAction_node = exam_FailureAttemptActions
					.item(i);
			if (exam_FailureAttemptAction_node.getNodeType() == Node.ELEMENT_NODE) {
				Element exam_FailureAttemptAction_node_child = (Element) exam_FailureAttemptAction_node;
				fail = getFailureAttemptAction(exam_FailureAttemptAction_node_child);
				failureActionslist.add(fail);
			}
		}
		return failureActionslist;
	}

	/**
	 * Reads resetToStartState, then sorts the direct children into message actions and callout
	 * actions, each list keeping document order. Both setters are called on every result, with
	 * empty lists when no such children exist.
	 */
	public FailureAttemptAction getFailureAttemptAction(
			Element exam_FailureAttemptAction_node_child) {
		FailureAttemptAction fail = new FailureAttemptAction();
		List msgActionlist = new ArrayList();
		List calloutActionlist = new ArrayList();
		NamedNodeMap nnm = exam_FailureAttemptAction_node_child
				.getAttributes();
		for (int m = 0; m < nnm.getLength(); m++) {
			Node nn = (Node) nnm.item(m);
			if ("resetToStartState".equals(nn.getNodeName())) {
				fail.setResetToStartState(nn.getNodeValue());
			}
		}

		NodeList failureAttemptAction_child = exam_FailureAttemptAction_node_child
				.getChildNodes();
		for (int i = 0; i < failureAttemptAction_child.getLength(); i++) {
			Node failureAttemptAction_child_node = failureAttemptAction_child
					.item(i);
			if (failureAttemptAction_child_node.getNodeType() == Node.ELEMENT_NODE) {
				Element failureAttemptAction_child_node_element = (Element) failureAttemptAction_child_node;
				if ("Exam_MsgAction"
						.equals(failureAttemptAction_child_node_element
								.getNodeName())) {
					MsgAction msg = new MsgAction();
					msg = getMsgAction(failureAttemptAction_child_node_element);
					msgActionlist.add(msg);
				} else if ("Exam_CalloutAction"
						.equals(failureAttemptAction_child_node_element
								.getNodeName())) {
					CalloutAction call = new CalloutAction();
					call = getCalloutAction(failureAttemptAction_child_node_element);
					calloutActionlist.add(call);
				}
			}
		}
		fail.setMsgActionlist(msgActionlist);
		fail.setCalloutActionlist(calloutActionlist);
		return fail;
	}

	/**
	 * Copies actionType and name, then builds one Callouts object for each Callouts element below.
	 * Each gets its duration attribute and the text of every CalloutID beneath it. For example,
	 * Callouts duration="5" containing two CalloutID elements gives a Callouts with duration "5"
	 * and a two-entry ID list.
	 */
	public CalloutAction getCalloutAction(
			Element failureAttemptAction_child_node_element) {
		CalloutAction call = new CalloutAction();
		NamedNodeMap nnm = failureAttemptAction_child_node_element
				.getAttributes();
		for (int m = 0; m < nnm.getLength(); m++) {
			Node nn = (Node) nnm.item(m);
			if ("actionType".equals(nn.getNodeName())) {
				call.setActionType(nn.getNodeValue());
			}
			if ("name".equals(nn.getNodeName())) {
				call.setName(nn.getNodeValue());
			}
		}

		NodeList callouts = failureAttemptAction_child_node_element
				.getElementsByTagName("Callouts");
		List calloutslist = new ArrayList();
		for (int i = 0; i < callouts.getLength(); i++) {
			Node callouts_node = callouts.item(i);
			if (callouts_node.getNodeType() == Node.ELEMENT_NODE) {
				Element callouts_node_child = (Element) callouts_node;
				Callouts callout = new Callouts();
				NamedNodeMap nnmp = callouts_node_child
						.getAttributes();
				for (int m = 0; m < nnmp.getLength(); m++) {
					Node nn = (Node) nnmp.item(m);
					if ("duration".equals(nn.getNodeName())) {
						callout.setDuration(nn.getNodeValue());
					}
				}

				NodeList calloutIDs = callouts_node_child
						.getElementsByTagName("CalloutID");
				List calloutIDlist = new ArrayList();
				for (int m = 0; m < calloutIDs.getLength(); m++) {
					Node calloutID_node = calloutIDs.item(m);
					if (calloutID_node.getNodeType() == Node.ELEMENT_NODE) {
						Element calloutID_node_child = (Element) calloutID_node;
						// The ID is the value of the element's first child node, which is its text
						// when the element starts with text.
						calloutIDlist.add(calloutID_node_child.getFirstChild()
								.getNodeValue());
					}
				}
				callout.setCalloutIDlist(calloutIDlist);

			calloutslist.add(callout);
			}
		}
		
			call.setCalloutslist(calloutslist);
		return call;
	}

	/**
	 * Copies actionType and name and collects the leading text of each MessageBody element below,
	 * in document order.
	 */
	public MsgAction getMsgAction(
			Element failureAttemptAction_child_node_element) {
		MsgAction msg = new MsgAction();
		NamedNodeMap nnmp = failureAttemptAction_child_node_element
				.getAttributes();
		for (int m = 0; m < nnmp.getLength(); m++) {
			Node nn = (Node) nnmp.item(m);
			if ("actionType".equals(nn.getNodeName())) {
				msg.setActionType(nn.getNodeValue());
			}
			if ("name".equals(nn.getNodeName())) {
				msg.setName(nn.getNodeValue());
			}
		}
		NodeList messageBodys = failureAttemptAction_child_node_element
				.getElementsByTagName("MessageBody");
		List messageBodylist = new ArrayList();
		for (int i = 0; i < messageBodys.getLength(); i++) {
			Node messageBody_node = messageBodys.item(i);
			if (messageBody_node.getNodeType() == Node.ELEMENT_NODE) {
				Element messageBody_node_chile = (Element) messageBody_node;
				messageBodylist.add(messageBody_node_chile.getFirstChild()
						.getNodeValue());
			}
		}
		msg.setMessageBodylist(messageBodylist);
		return msg;
	}

	/**
	 * Produces one AnimationAction for each Exam_AnimationAction element at any depth, with
	 * actionType, name and the leading text of every AnimationID beneath it. The raw result list
	 * holds only AnimationAction objects.
	 */
	public List getStartActionslist(Element exam_steps_element_child) {
		List startActionslist = new ArrayList();
		AnimationAction anim = new AnimationAction();
		NodeList exam_AnimationActions = exam_steps_element_child
				.getElementsByTagName("Exam_AnimationAction");
		for (int i = 0; i < exam_AnimationActions.getLength(); i++) {
			anim = new AnimationAction();
			Node exam_AnimationActions_node = exam_AnimationActions.item(i);
			if (exam_AnimationActions_node.getNodeType() == Node.ELEMENT_NODE) {
				Element exam_AnimationActions_node_child = (Element) exam_AnimationActions_node;
				NamedNodeMap nnmp = exam_AnimationActions_node_child
						.getAttributes();
				for (int m = 0; m < nnmp.getLength(); m++) {
					Node nn = (Node) nnmp.item(m);
					if ("actionType".equals(nn.getNodeName())) {
						anim.setActionType(nn.getNodeValue());
					}
					if ("name".equals(nn.getNodeName())) {
						anim.setName(nn.getNodeValue());
					}
				}
				NodeList animationIDs = exam_AnimationActions_node_child
						.getElementsByTagName("AnimationID");
				List animationIDlist = new ArrayList();
				for (int m = 0; m < animationIDs.getLength(); m++) {
					Node animationIDs_node = animationIDs.item(m);
					if (animationIDs_node.getNodeType() == Node.ELEMENT_NODE) {
						Element animationIDs_node_child = (Element) animationIDs_node;
						animationIDlist
								.add(animationIDs_node_child.getFirstChild()
										.getNodeValue());
					}
				}
				anim.setAnimationIDlist(animationIDlist);
				startActionslist.add(anim);
			}
		}
		return startActionslist;
	}

	/**
	 * Returns a list of lists. Each direct PartsIn, PartsTransform, PartsVisibility or
	 * CameraTransform child adds one inner list, in child order, holding Window, Trans, Visible or
	 * Camera objects respectively. The entries carry no tag, so callers must tell them apart by
	 * element type. For example, PartsIn followed by PartsVisibility gives two entries: a list of
	 * Window objects, then a list of Visible objects.
	 */
	public List getPartsState(Element exam_steps_element_child) {
		List partsstatelist = new ArrayList();
		NodeList partsstates = exam_steps_element_child
				.getChildNodes();
		for (int t = 0; t < partsstates.getLength(); t++) {
			Node partsstatesNode = partsstates.item(t);
			if (partsstatesNode.getNodeType() == Node.ELEMENT_NODE) {
				Element child_partsstates = (Element) partsstatesNode;

				if ("PartsIn".equals(child_partsstates.getNodeName())) {
					List partsInlist = new ArrayList();
					partsInlist = getWindowmap(child_partsstates);
					partsstatelist.add(partsInlist);
				} else if ("PartsTransform".equals(child_partsstates
						.getNodeName())) {

					List partsTransform_list = new ArrayList();
					partsTransform_list = getTranslist(child_partsstates);
					partsstatelist.add(partsTransform_list);
				}

				else if ("PartsVisibility".equals(child_partsstates
						.getNodeName())) {
					List partsVisibilitylist = new ArrayList();
					partsVisibilitylist = getPartsVisibilitylist(child_partsstates);
					partsstatelist.add(partsVisibilitylist);
				} else if ("CameraTransform".equals(child_partsstates
						.getNodeName())) {
					List cameraTransformlist = new ArrayList();

					NodeList cameras = child_partsstates
							.getElementsByTagName("Camera");

					cameraTransformlist = getCameraTransformList(cameras);
					partsstatelist.add(cameraTransformlist);
				}
			}
		}
		return partsstatelist;
	}

	/**
	 * Makes one Visible for each Visible element below, taking path from its attribute and the
	 * visibility flag from its leading text, kept as a string.
	 */
	public List getPartsVisibilitylist(Element child_partsstates) {
		List partsVisibilitylist = new ArrayList();
		Visible vis = new Visible();
		NodeList visibles = child_partsstates
				.getElementsByTagName("Visible");
		for (int i = 0; i < visibles.getLength(); i++) {
			vis = new Visible();
			Node visible_node = visibles.item(i);
			if (visible_node.getNodeType() == Node.ELEMENT_NODE) {
				Element visible_node_child = (Element) visible_node;
				NamedNodeMap nnmp = visible_node_child
						.getAttributes();
				for (int m = 0; m < nnmp.getLength(); m++) {
					Node nn = (Node) nnmp.item(m);
					if ("path".equals(nn.getNodeName())) {
						vis.setPath(nn.getNodeValue());
					}

				}
				String isVisible = visible_node_child.getFirstChild()
						.getNodeValue();
				vis.setIsVisible(isVisible);
				partsVisibilitylist.add(vis);
			}
		}
		return partsVisibilitylist;
	}

	/**
	 * Makes one Trans for each Trans element below, with its path attribute and all Vector
	 * elements beneath it, read through getdata.
	 */
	public List getTranslist(Element child_partsstates) {
		List partsTransform_list = new ArrayList();
		Trans tra = new Trans();
		NodeList trans = child_partsstates
				.getElementsByTagName("Trans");
		for (int i = 0; i < trans.getLength(); i++) {
			tra = new Trans();
			Node transNode = trans.item(i);
			if (transNode.getNodeType() == Node.ELEMENT_NODE) {
				Element transNode_child = (Element) transNode;
				NamedNodeMap nnmp = transNode_child.getAttributes();
				for (int m = 0; m < nnmp.getLength(); m++) {
					Node nn = (Node) nnmp.item(m);
					if ("path".equals(nn.getNodeName())) {
						tra.setPath(nn.getNodeValue());
					}
				}

				NodeList vectors = transNode_child
						.getElementsByTagName("Vector");
				List vectorslist = new ArrayList();
				vectorslist = getdata(vectors);
				tra.setVectorlist(vectorslist);
				partsTransform_list.add(tra);
			}
		}
		return partsTransform_list;
	}

	/**
	 * Makes one Window for each Window element at any depth below, with its name attribute and the
	 * leading text of every Path element under it. Because the Path search covers all descendants,
	 * a Window nested inside another is listed separately, and its paths also appear in the outer
	 * Window's list.
	 */
	public List getWindowmap(Element child_partsstates) {
		List partsInlist = new ArrayList();
		NodeList windows = child_partsstates
				.getElementsByTagName("Window");
		Window wind = new Window();
		for (int i = 0; i < windows.getLength(); i++) {
			wind = new Window();
			Node windowNode = windows.item(i);
			if (windowNode.getNodeType() == Node.ELEMENT_NODE) {
				Element child_windowNode = (Element) windowNode;
				if ("Window".equals(child_windowNode.getNodeName())) {
					NamedNodeMap nnmp = child_windowNode.getAttributes();
					for (int m = 0; m < nnmp.getLength(); m++) {
						Node nn = (Node) nnmp.item(m);
						if ("name".equals(nn.getNodeName())) {
							wind.setName(nn.getNodeValue());
						}
					}

					List pathlist = new ArrayList();
					NodeList paths = child_windowNode
							.getElementsByTagName("Path");
					for (int m = 0; m < paths.getLength(); m++) {
						Node pathelement = paths.item(m);
						if (pathelement.getNodeType() == Node.ELEMENT_NODE) {
							Element child_pathelement = (Element) pathelement;
							pathlist.add(child_pathelement.getFirstChild()
									.getNodeValue());
						}
					}
					wind.setPathlist(pathlist);
					partsInlist.add(wind);
				}
			}
		}

		return partsInlist;
	}

	/**
	 * Returns the leading text of every Part element below, as strings in document order. For
	 * example, two Part elements with texts a and b give a two-entry list, a then b.
	 */
	public List getPartsList(Element exam_steps_element_child) {
		List partslist = new ArrayList();
		NodeList Part = exam_steps_element_child
				.getElementsByTagName("Part");
		for (int n = 0; n < Part.getLength(); n++) {
			Node partelement = Part.item(n);
			if (partelement.getNodeType() == Node.ELEMENT_NODE) {
				Element partelement_node = (Element) partelement;
				partslist.add(partelement_node.getFirstChild()
								.getNodeValue());
			}
		}
		return partslist;
	}

	/**
	 * Turns each element in the list into a Vector whose x, y, z and w attributes are kept as
	 * strings, never parsed as numbers. For example, x="1" y="0" z="0" with no w yields a Vector
	 * on which setW is never called. Shared by camera and part-transform reading.
	 */
	public List getdata(NodeList vector) {
		List vectorlist = new ArrayList();
		Vector vec = new Vector();
		for (int i = 0; i < vector.getLength(); i++) {
			vec = new Vector();
			Node vectorelementNode = vector.item(i);
			if (vectorelementNode.getNodeType() == Node.ELEMENT_NODE) {
				Element vectorelement = (Element) vectorelementNode;
				NamedNodeMap nnmp = vectorelement.getAttributes();
				for (int m = 0; m < nnmp.getLength(); m++) {
					Node nn = (Node) nnmp.item(m);
					if ("x".equals(nn.getNodeName())) {
						vec.setX(nn.getNodeValue());
					}
					if ("y".equals(nn.getNodeName())) {
						vec.setY(nn.getNodeValue());
					}
					if ("z".equals(nn.getNodeName())) {
						vec.setZ(nn.getNodeValue());
					}
					if ("w".equals(nn.getNodeName())) {
						vec.setW(nn.getNodeValue());
					}
				}

				vectorlist.add(vec);
			}
		}
		return vectorlist;
	}
}

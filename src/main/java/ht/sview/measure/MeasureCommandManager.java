/*
 * Coordinates measurement and note commands for a view through one shared manager obtained from
 * GetCommand. getCommand builds each command type once, keyed by the type's integer value, and
 * reuses it afterwards. excuateCmmand and excuteCommand record the view, take the cached command,
 * register it with the view's own command manager, attach a measure and execute it. The view must
 * be stored before a command is built, because constructors and new measures read the stored view.
 * closeCurrentCommand, closeAllCommand and undo act on the command held as current.
 */
package ht.sview.measure;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.note.NTextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;
import ht.sview.measure.SMeasureCommand.MeasureCommandType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 此类为shmeasure命令管理类.
 * 
 */
public class MeasureCommandManager {
	/**
	 * The one shared instance, created on the first call to GetCommand and returned on every later
	 * call.
	 */
	private static MeasureCommandManager command = null;
	/**
	 * Holds at most one command per type value; closeAllCommand closes the entries but leaves them
	 * here, so later requests reuse the closed objects.
	 */
	private Map<Integer, SMeasureCommand> commandsMap = new HashMap<Integer, SMeasureCommand>();

	private SMeasureCommand currentCommand = null;
	/**
	 * Changes only when a command is found for the requested type, so after a failed lookup it
	 * still names the earlier type.
	 */
	private ht.sview.measure.SMeasureCommand.MeasureCommandType measureCommandType = MeasureCommandType.MEASURE_NONE;

	private SView sView = null;

	/**
	 * @return shmeasure命令管理类实例
	 */
	public static MeasureCommandManager GetCommand() {
		if (command == null) {
			command = new MeasureCommandManager();
		}

		return command;
	}

	/**
	 * @return 当前的命令.
	 */
	public SMeasureCommand getCurrentCommand() {
		return currentCommand;
	}

	/**
	 * 设置当前命令.
	 * @param currentCommand
	 */
	public void setCurrentCommand(SMeasureCommand currentCommand) {
		this.currentCommand = currentCommand;
	}

	/**
	 * 关闭当前命令.
	 */
	public void closeCurrentCommand() {
		if (currentCommand != null) {
			// Clearing the reference after closing makes a second call do nothing;
			// measureCommandType is left unchanged here.
			currentCommand.close();
			currentCommand = null;
		}
	}
	
	/**
	 * 执行编辑命令
	 * @param sView
	 */
	public void executeEditCommand(SView sView){
		// The current command is closed before the edit command replaces it, and the edit measure
		// is given measure type 0.
		closeCurrentCommand();
		excuateCmmand(sView, MeasureCommandType.MEASURE_EDIT, 0);
	}

	/**
	 * 关闭所有命令
	 */
	public void closeAllCommand() {
		// Resets the current command and type without closing the current command itself; it is
		// closed only if it is also one of the cached entries below.
		currentCommand = null;
		measureCommandType = MeasureCommandType.MEASURE_NONE;

		Iterator<Entry<Integer, SMeasureCommand>> iterator = commandsMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, SMeasureCommand> entry = iterator.next();
			SMeasureCommand command = entry.getValue();
			command.close();
		}

	}

	/**
	 * 执行命令
	 * @param sView
	 * @param measureCommandType
	 * @param measureType
	 */
	public void excuateCmmand(SView sView,
			MeasureCommandType measureCommandType, int measureType) {
		// Must come first: getCommand passes this field to a new command's constructor and
		// createMeasure gives it to the new measure.
		setsView(sView);

		// When no command is found for the type, the current command becomes null and nothing else
		// happens.
		currentCommand = getCommand(measureCommandType);
		if (currentCommand != null) {
			this.measureCommandType = measureCommandType;
			currentCommand.setsView(sView);

			sView.getCommandManager().addCommand(currentCommand);

			Measure measure = createMeasure(measureCommandType);
			// 部分命令类型没有对应的测量对象
			if (measure != null) {
				measure.setMeasureType(measureType);
			}

			// Types without a case in createMeasure leave the command with a null measure.
			currentCommand.setMeasure(measure);
			currentCommand.execute();
		}
	}

	/**
	 * Builds a fresh measure for each request, unlike commands, which are cached; for example
	 * MEASURE_EDIT gets a plain Measure and MEASURE_DIAMETER gets none.
	 */
	private Measure createMeasure(MeasureCommandType measureCommandType) {
		Measure measure = null;
		switch (measureCommandType) {
		case MEASURE_DISTANCE:
			measure = new MeasureDistance();
			break;
		case MEASURE_ANGLE:
			measure = new MeasureAngle();
			break;
		case MEASURE_PROPERTY:
			measure = new MeasureProperty();
			break;
		case MEASURE_TEXT_NOTE:
			measure = new NTextNote();
			break;
		case MEASURE_VOICD_NOTE:
			measure = new VoiceNote();
			break;
		case MEASURE_EDIT:
			measure = new Measure();
			break;
		default:
			break;
		}
		if (measure != null) {
			measure.setsView(getsView());
		}

		return measure;
	}

	/**
	 * 执行命令
	 * @param sView
	 * @param measureCommandType
	 * @param measure
	 */
	public void excuteCommand(SView sView,
			MeasureCommandType measureCommandType, Measure measure) {
		setsView(sView);

		// Same steps as excuateCmmand, except that the caller supplies the measure, which is
		// passed on without setting its measure type.
		currentCommand = getCommand(measureCommandType);

		if (currentCommand != null) {
			this.measureCommandType = measureCommandType;
			currentCommand.setsView(sView);

			sView.getCommandManager().addCommand(currentCommand);

			currentCommand.setMeasure(measure);
			currentCommand.execute();
		}

	}

	/**
	 * @return 当前命令类型
	 */
	public MeasureCommandType getMeasureCommandType() {
		return measureCommandType;
	}

	/**
	 * @return SView实例
	 */
	public SView getsView() {
		return sView;
	}

	/**
	 * 设置sView.
	 * @param sView
	 */
	public void setsView(SView sView) {
		this.sView = sView;
	}

	/**
	 * 回退
	 */
	public void undo() {
		// Does nothing when no command is current.
		if (currentCommand != null) {
			currentCommand.undo();
		}
	}

	/**
	 * 获取命令
	 * @param type
	 * @return 对应类型的命令, 没有时为null
	 */
	private SMeasureCommand getCommand(MeasureCommandType type) {

		switch (type) {
	

		case MEASURE_DIAMETER:
			// Each type's command is built once and reused afterwards; excuateCmmand hands it the
			// view of each request.
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_DIAMETER.getValue(),
						new SDiameterMeasureCommand(sView));
			}
			break;
			
		case MEASURE_LENGTH:
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_LENGTH.getValue(),
						new SLineLengthMeasureCommand(sView));
			}
			break;
			
		case MEASURE_RADIUS:
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_RADIUS.getValue(),
						new SRadiusMeasureCommand(sView));
			}
			break;	
			
		case MEASURE_ANGLE:
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_ANGLE.getValue(),
						new MeasureAngleCommand(sView));
			}
			break;
				
		
		case MEASURE_PROPERTY:
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_PROPERTY.getValue(),
						new MeasurePorpertyCommand(sView));
			}
			break;
			
		case MEASURE_TEXT_NOTE:
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_TEXT_NOTE.getValue(),
						new TextNoteCommand(sView));
			}
			break;
			
		case MEASURE_VOICD_NOTE:
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(
						MeasureCommandType.MEASURE_VOICD_NOTE.getValue(),
						new VoiceNoteCommand(sView));
			}

			break;
		
			
		case MEASURE_EDIT:
			if (commandsMap.get(type.getValue()) == null) {
				commandsMap.put(
						MeasureCommandType.MEASURE_EDIT.getValue(),
						new MeasureEditCommand(sView));
			}

			break;

		default:
			// MEASURE_DISTANCE has no case of its own, so its command is created here under its
			// own value.
			if (commandsMap.get(MeasureCommandType.MEASURE_DISTANCE.getValue()) == null) {
				commandsMap.put(
						MeasureCommandType.MEASURE_DISTANCE.getValue(),
						new MeasureDistanceCommand(sView));
			}
			break;
		}

		// Looks up the requested type's own value, so a type reaching the default branch other
		// than MEASURE_DISTANCE gets only what is already stored under its value.
		SMeasureCommand command = commandsMap.get(type.getValue());

		return command;
	}

}

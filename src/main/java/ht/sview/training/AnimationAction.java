/*
 * Data holder for an animation action: its action type, its name and a raw list of animation ids.
 * The list starts empty and setAnimationIDlist replaces it as a whole.
 */
package ht.sview.training;

import java.util.ArrayList;
import java.util.List;

public class AnimationAction {

	private String actionType;
	private String name;
	private List animationIDlist = new ArrayList();
	
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List getAnimationIDlist() {
		return animationIDlist;
	}
	public void setAnimationIDlist(List animationIDlist) {
		this.animationIDlist = animationIDlist;
	}
	
}

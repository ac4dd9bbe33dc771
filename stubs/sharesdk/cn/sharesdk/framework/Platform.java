/*
 * Stand-in of the ShareSDK social share service (see ShareSDK.java): a share target, known by its
 * name ("ShortMessage", "Email").
 */
package cn.sharesdk.framework;

public class Platform {

	/** action code reported to PlatformActionListener for a share */
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

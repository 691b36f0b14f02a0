/*
 * Declares the application class with no additions to MobotApplication.
 */
package magic.reveal.pro;

public class MainApplication extends magic.mobot.entity.MobotApplication {}

/*
 * Restores the outcome when applyTheme gets a version below 53, such as 52; otherwise does
 * nothing.
 */
package magic.reveal.pro;

import magic.mobot.settings.SettingsActions;

public class MainActivity extends magic.mobot.entity.MainActivityBase {

    @Override
    protected void applyTheme(int ver) {
        if (ver < 53) {
            SettingsActions.restoreOutcome(this);
        }
    }
}

/*
 * Turns a profile-status reply from the socket into a toast. The output is parsed with
 * ProfileStatusParser, the first result is taken as a key-value map, and the message is shown on
 * the UI thread of the current MainActivity.
 */
package hu.elmeno.icontrall.ui.framework;

import android.widget.Toast;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketOutput;
import hu.elmeno.icontrall.communication.parsers.ParserTemplate;
import hu.elmeno.icontrall.communication.parsers.ProfileStatusParser;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.HashMap;

public class ProfileResultHandler {

    public static void showProfileStatus(SocketOutput output) {
        final HashMap<String, String> map = (HashMap<String, String>) ParserTemplate.parse(output, new ProfileStatusParser()).get(0);

        MainActivity.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String profileName = "";
                // Finds the profile name by matching profileID against the session's profile list;
                // if several profiles match, the last one wins, and with no match the name stays
                // empty.
                for (Profile prof : Session.getInstance().getProfileList()) {
                    if (prof.getID().equals(map.get("profileID"))) {
                        profileName = prof.getName();
                    }
                }

                if (map.get("success").equals("1")) {
                    // A success reply shows nothing for profiles whose name contains '#'; for
                    // example, a profile named 'Night' shows the success text followed by '
                    // (Night)'.
                    if (!profileName.contains("#")) {
                        Toast.makeText(IContrallApplication.getAppContext(), (GUIUtil.getValue("common.success", "common.success")) + " (" + profileName + ")", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(IContrallApplication.getAppContext(), (GUIUtil.getValue("profiles.notsuccess", "profiles.notsuccess")), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}

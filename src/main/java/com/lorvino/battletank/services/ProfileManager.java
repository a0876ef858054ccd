package com.lorvino.battletank.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.lorvino.battletank.BattleTank;

/**
 * Class that manages persistence of the Profile
 */
public class ProfileManager {

    private Profile profile;
    private IAPManager iapManager;

    public static final String PROFILE_DATA_FILE = "profile-v1.json";

    /** Set whenever a profile is persisted, so that the next retrieval reloads it from the file */
    public static boolean modified = false;

    public ProfileManager(IAPManager iapManager) {
        this.iapManager = iapManager;
    }

    public Profile retrieveProfile() {
        // A cached profile is reused only until the next persist. After that, the file is read
        // again.
        if (profile != null && !modified)  return profile;

        modified = false;
        final FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        final Json json = new Json();
        //restore profile from file if exists
        if (profileDataFile.exists()) {
            try {
                String profileAsText = profileDataFile.readString().trim();
                //check if it is base64 and decode it
                if (profileAsText.matches("^[A-Za-z0-9/+=]+$")) {
                    profileAsText = Base64Coder.decodeString(profileAsText);
                }
                profile = json.fromJson(Profile.class, profileAsText);
            } catch (Exception e) {
                //If the file is corrupt re-create it
                Gdx.app.error(BattleTank.LOG, "Unable to parse existing profile data file. Trying to create a new one", e);
                // Any read, decode or parse failure replaces the stored profile with defaults, and
                // its previous contents are lost.
                profile = new Profile();
                persist(profile);
                if (iapManager != null) {
                    // The fresh default profile is followed by an inventory check so purchases are
                    // looked up again.
                    iapManager.checkInventory();
                }
            }
        } else {
            //create a new one if not exists
            profile = new Profile();
            persist(profile);
            if (iapManager != null) {
                iapManager.checkInventory();
            }
        }

        return profile;
    }

    /**
     * Persists the profile to the local file system
     */
    public static void persist(Profile profile) {
        // The persist calls inside retrieveProfile set this too, so the next retrieval re-reads
        // the file just written.
        modified = true;
        final FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        Json json = new Json();
        //serialize and persist profile
        String profileAsText = json.toJson(profile);
        // Encode as Base-64 to obfuscate and obtain a single line of text
        profileAsText = Base64Coder.encodeString(profileAsText);
        // false overwrites the whole file instead of appending to it.
        profileDataFile.writeString(profileAsText, false);
    }

    public void persist() {
        if (profile != null) {
            persist(profile);
        }
    }
}

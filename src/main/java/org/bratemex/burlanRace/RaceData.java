/*
 * Holds one UUID set per race plus a raceChosen set of everyone who has picked a race, and reads
 * and writes them as JSON with Gson. The getters return the live sets, so callers change the
 * stored data directly and then call save to persist it.
 */
package org.bratemex.burlanRace;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class RaceData {
    private Set<UUID> sandborn = new HashSet<>();
    private Set<UUID> forestelves = new HashSet<>();
    private Set<UUID> windrunners = new HashSet<>();
    private Set<UUID> hybrids = new HashSet<>();
    private Set<UUID> stonediggers = new HashSet<>();
    private Set<UUID> featherlings = new HashSet<>();
    private Set<UUID> raceChosen = new HashSet<>();

    public Set<UUID> getSandborn() {
        return sandborn;
    }

    public Set<UUID> getForestelves() {
        return forestelves;
    }

    public Set<UUID> getWindrunners() {
        return windrunners;
    }

    public Set<UUID> getHybrids() {
        return hybrids;
    }

    public Set<UUID> getStonediggers() {
        return stonediggers;
    }

    public Set<UUID> getFeatherlings() {
        return featherlings;
    }

    public Set<UUID> getRaceChosen() {
        return raceChosen;
    }

    /**
     * A missing or unreadable file gives empty data instead of an error. Gson builds the object
     * through the no-argument constructor, so a field absent from the JSON keeps its empty set.
     */
    public static RaceData load(File file) {
        try (FileReader reader = new FileReader(file)) {
            RaceData data = new Gson().fromJson(reader, RaceData.class);
            // An empty file yields null
            return data != null ? data : new RaceData();
        } catch (IOException e) {
            return new RaceData(); // Return an empty RaceData object if the file cannot be read
        }
    }

    public void save(File file) {
        try {
            // Creates the data folder when it is missing, because FileWriter does not create
            // directories.
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(this, writer);
            }
        } catch (IOException e) {
            // Failures are only printed, so callers carry on with in-memory data that may differ
            // from what is on disk.
            e.printStackTrace();
        }
    }
}

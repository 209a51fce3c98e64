package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This is the main class that handles add, data upgrades and drop module and module data lifecycle. Simply construct
 * this object, add modules, then call {@link #initialize()} at the end.
 * </p>
 *
 * <p>
 * This class manages the versions of the modules in the database. When an upgrade arises, the version information will
 * be used to provide a more fine-grained upgrade, so a modular upgrade can only be done when needed without the need
 * to drop and re-create all the tables. This also applies when adding a new module. {@link M800DBModule#onCreate(SQLiteDatabase)}
 * will only be invoked for the new module (assuming the database already exists).
 * </p>
 *
 * <p>
 * <strong>Note:</strong> No modules can be added after a call to {@link #initialize()}.
 * </p>
 */
public class M800DBModuleManager {

    static class UpgradeException extends Exception {

        UpgradeException(M800DBModule module, int oldVersion, Throwable t) {
            // Only builds the message; the exception itself drops nothing.
            super("Failed to upgrade module " + module + " from version " + oldVersion + " to " + module.getVersion() + ", now drop and re-create the database", t);
        }
    }

    private ModuleVersionStore helper;

    /** Modules by name. */
    private Map<String, M800DBModule> modulesByName = new HashMap<String, M800DBModule>();

    /** The list of modules in order, with the core module first. */
    private List<M800DBModule> orderedModules = new ArrayList<M800DBModule>();

    private boolean initialized = false;

    public M800DBModuleManager(ModuleVersionStore helper) {
        super();
        this.helper = helper;
    }

    /**
     * <p>Returns {@code true} if {@link M800DBModuleManager} has been initialized by a call to
     * {@link #initialize()}.</p>
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * <p>
     * This method initialize the modules lists, locking it from any changes beyond this point.
     * </p>
     *
     * <p>
     * <strong>Note:</strong> The modules must not have any changes after calling this method.
     * </p>
     *
     */
    public void initialize() {
        // A second call throws, so initialize runs once.
        if (initialized) {
            throw new IllegalStateException("cannot add more module after calling initialize()");
        }

        initialized = true;

        // The core module must have been added under "com.m800.sdk" before this call, or null goes
        // first in the list.
        M800DBModule coreModule = modulesByName.get("com.m800.sdk");

        // The core module must first have its table created before creating any other tables.
        orderedModules.add(coreModule);

        // keySet is a live view, so this removal also takes the core module out of modulesByName.
        // The other modules follow HashMap iteration order, not the order they were added.
        Set<String> moduleNames = modulesByName.keySet();
        moduleNames.remove("com.m800.sdk");

        for (String moduleName : moduleNames) {
            orderedModules.add(modulesByName.get(moduleName));
        }
    }

    /**
     * Stores the database's old version as the core module's version, so upgradeModules then runs
     * the core onUpgrade from that version.
     */
    void upgradeCoreModule(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < newVersion) {

            helper.createTable(db);

            helper.saveVersion(db, "com.m800.sdk", oldVersion);
        }
    }

    void createAllModules(SQLiteDatabase db) {
        helper.createTable(db);

        for (M800DBModule module : orderedModules) {
            // The version is recorded before onCreate runs.
            helper.saveVersion(db, module.getName(), module.getVersion());

            module.onCreate(db);
        }
    }

    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws UpgradeException {

        upgradeCoreModule(db, oldVersion, newVersion);
        upgradeModules(db);
    }

    List<M800DBModule> getModules() {
        return Collections.unmodifiableList(orderedModules);
    }

    /*
        Methods to handle modules.
     */

    /**
     * <p>
     * Adds a module to the module manager. This is the only way to add a module to the manager.
     * </p>
     *
     * <p>
     * Modules must be added before the call to {@link #initialize()}; afterwards an
     * {@link IllegalStateException} is thrown.
     * </p>
     *
     * @param module {@link M800DBModule}
     */
    public void addModule(M800DBModule module) {

        if (initialized) {
            throw new IllegalStateException("cannot add more module after calling initialize()");
        }

        // A module with the same name replaces the one added before.
        modulesByName.put(module.getName(), module);
    }

    /**
     * <p>
     * Returns the sum of the versions of different modules, added to the given initial value.
     * </p>
     */
    int sumVersions(int initialValue) {

        // Example: modules at versions 3 and 2 with initialValue 10 give 15.
        int sum = initialValue;

        for (M800DBModule module : orderedModules) {

            sum += module.getVersion();
        }

        return sum;
    }

    /**
     * <p>
     * Handles the upgrades of the modules.
     * </p>
     */
    void upgradeModules(SQLiteDatabase db) throws UpgradeException {

        // Modules run in order, core first, and the first failure stops the loop. Its stored
        // version has already been raised by then.
        boolean upgraded = true;

        for (M800DBModule module : orderedModules) {

            final int oldModuleVersion = helper.queryVersion(db, module.getName());

            try {

                // Modules whose stored version is equal or higher are left untouched, so a
                // downgrade does nothing here.
                if (oldModuleVersion < module.getVersion()) {
                    helper.saveVersion(db, module.getName(), module.getVersion());

                    // A module without a stored version is new and gets created instead of upgraded.
                    if (oldModuleVersion > 0) {
                        upgraded = module.onUpgrade(db, oldModuleVersion, module.getVersion());
                    } else {
                        module.onCreate(db);
                    }

                    if (!upgraded) {
                        throw new UpgradeException(module, oldModuleVersion, null);
                    }
                }

            } catch (Exception e) {
                throw new UpgradeException(module, oldModuleVersion, e);
            }
        }
    }
}

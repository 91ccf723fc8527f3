/*
 * Adds the block id tacz:target to the Distant Horizons ignored-render-block setting for the
 * current session, reaching the config entry by reflection. install finds the static entry and
 * passes it to applyTo, which checks that an API override is allowed, appends the id only if it is
 * absent, writes it as the API value and reads it back to confirm; any failure surfaces as
 * IllegalStateException.
 */
package com.telnetec.dhpe.client.dh;

public final class TargetLodFilter {
    private TargetLodFilter() {
    }

    public static void install() {
        try {
            Class<?> culling = Class.forName("com.seibel.distanthorizons.core.config.Config$Client$Advanced$Graphics$Culling");
            Object entry = culling.getField("ignoredRenderBlockCsv").get(null);
            applyTo(entry);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("DH target geometry exclusion unavailable", error);
        }
    }

    static void applyTo(Object entry) throws ReflectiveOperationException {
        Class<?> configEntry = entry.getClass();
        // A null or false answer counts as refusal, because Boolean.TRUE.equals is used rather
        // than unboxing.
        if (!Boolean.TRUE.equals(configEntry.getMethod("getAllowApiOverride").invoke(entry))) {
            throw new IllegalStateException("DH ignored-block setting does not support a session override");
        }
        String current = (String) configEntry.getMethod("get").invoke(entry);
        // Entries are trimmed before comparing, so " tacz:target" already present leaves the
        // setting untouched and repeated installs change nothing.
        for (String block : current.split(",")) {
            if (block.trim().equals("tacz:target")) {
                return;
            }
        }
        // A blank value takes the id alone with no leading comma; "a:b" becomes "a:b,tacz:target".
        String value = current.isBlank() ? "tacz:target" : current + ",tacz:target";
        configEntry.getMethod("setApiValue", Object.class).invoke(entry, value);
        if (!value.equals(configEntry.getMethod("get").invoke(entry))) {
            throw new IllegalStateException("DH did not accept target geometry exclusion");
        }
    }
}

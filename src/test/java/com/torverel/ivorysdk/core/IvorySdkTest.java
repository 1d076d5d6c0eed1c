/*
 * Checks Ivory_Java's event dispatch, JSONHelper's conversion of JSON into a Bundle, and
 * PlatformHelper's URL opening and file loading under Robolectric. Listeners append to got, so
 * each test compares the calls made, in order, with an expected list.
 */
package com.torverel.ivorysdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IvorySdkTest {

    /**
     * JUnit makes a new instance for each test method, so got starts empty in each test.
     */
    private final List<String> got = new ArrayList<>();

    @Test
    public void eachListenerGetsAnEventOnceAndMayRemoveItselfInIt() {
        Ivory_Java.EventsBinding events = Ivory_Java.Instance.Events;
        Ivory_Java.SystemEventListener gone = (name, json) -> got.add("gone");
        events.AddSystemEventListener("readded", gone);
        // A listener removed before Emit must not run, so only the listener added afterwards
        // records "new".
        events.RemoveSystemEventListener("readded", gone);
        events.AddSystemEventListener("readded", (name, json) -> got.add("new"));
        events.Emit("readded");
        assertEquals(List.of("new"), got);

        got.clear();
        // This listener removes itself while the event is being dispatched; the expected list
        // shows the next listener still runs in that same Emit, and the second Emit reaches only
        // "always".
        events.AddSystemEventListener("self", new Ivory_Java.SystemEventListener() {
            @Override
            public void invoke(String name, String json) {
                got.add("once");
                events.RemoveSystemEventListener("self", this);
            }
        });
        events.AddSystemEventListener("self", (name, json) -> got.add("always"));
        events.Emit("self");
        events.Emit("self");
        assertEquals(List.of("once", "always", "always"), got);
    }

    @Test
    public void jsonArraysAndNullsKeepTheirDataInABundle() throws Exception {
        // Arrays and nulls come back as their JSON text rather than being dropped; with true, the
        // nested object's key b is read back as "b0".
        assertEquals("[1,2]", JSONHelper.JsonStringToBundle("{\"a\":[1,2]}", false).getString("a"));
        assertEquals("null", JSONHelper.JsonStringToBundle("{\"a\":null}", false).getString("a"));
        assertEquals("[3]", JSONHelper.JsonStringToBundle("{\"o\":{\"b\":[3]}}", true).getString("b0"));
    }

    @Test
    public void openUrlOpensTheLink() {
        Ivory_Java.Instance.Events.AddSystemEventListener(Ivory_Java.SystemEvents.PLATFORM_URL_Opened,
                (name, json) -> got.add("opened"));
        // The opened event is expected to arrive before OpenURL returns, since got is checked
        // right after the call.
        PlatformHelper.Instance.OpenURL("https://example.com/");

        assertEquals(List.of("opened"), got);
    }

    @Test
    public void loadingFilesLeavesNoFileOpen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        // Counts the open descriptors before 100 loads; had each load left a file open, the
        // difference would be near 100, well above the margin of 10.
        int before = openFiles();
        for (int i = 0; i < 50; i++) {
            assertEquals("abc", PlatformHelper.Instance.LoadTextFile(file.getPath()));
            assertArrayEquals("abc".getBytes("UTF-8"), PlatformHelper.Instance.LoadBinaryFile(file.getPath()));
        }
        assertTrue(openFiles() - before < 10);
    }

    private static int openFiles() {
        // Each entry in this Linux directory is one descriptor the process holds open.
        return new File("/proc/self/fd").list().length;
    }
}

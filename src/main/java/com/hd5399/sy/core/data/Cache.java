/*
 * Process-wide in-memory store with two maps, one keyed by the Key enum and one by free-form
 * strings. get casts to whatever type the caller expects, so a wrong type fails with a
 * ClassCastException at the caller's assignment.
 */
package com.hd5399.sy.core.data;

import java.util.HashMap;
import java.util.Map;

public class Cache {

    private static Cache instance;

    private Map<Key, Object> datas;
    private Map<String, Object> nativeDatas;

    public static Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
            instance.datas = new HashMap<>(1);
            instance.nativeDatas = new HashMap<>();
        }
        return instance;
    }

    public enum Key {
        CONFIG, PAY_CHANNEL, LOC_ID, FIND_PWD_USER, FIND_PWD_USER_NAME
    }

    public <M> void store(Key key, M data) {
        datas.put(key, data);
    }

    @SuppressWarnings("unchecked")
    public <M> M get(Key key) {
        return (M) datas.get(key);
    }

    public <M> void store(String key, M data) {
        nativeDatas.put(key, data);
    }

    @SuppressWarnings("unchecked")
    public <M> M get(String key) {
        return (M) nativeDatas.get(key);
    }

    /**
     * After this, the next getInstance call builds a fresh, empty instance.
     */
    public void onDestory() {
        if (instance != null) {
            this.instance.datas = null;
            this.instance.nativeDatas = null;
            this.instance = null;
        }
    }
}

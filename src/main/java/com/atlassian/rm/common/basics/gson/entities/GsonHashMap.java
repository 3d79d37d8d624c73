package com.atlassian.rm.common.basics.gson.entities;

import java.util.HashMap;

/**
 * A map that is sent as a JSON object.
 */
public class GsonHashMap<K, V> extends HashMap<K, V>
{
}

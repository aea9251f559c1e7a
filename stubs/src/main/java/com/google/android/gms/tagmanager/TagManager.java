/*
 * Stand-in for Google Tag Manager. There is no network here, so a load gives the default
 * container: the named raw resource, a JSON object of names and values.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class TagManager {
    private final Context context;

    private TagManager(Context context) {
        this.context = context;
    }

    public static TagManager getInstance(Context context) {
        return new TagManager(context);
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        JSONObject values;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            values = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        } catch (Exception e) {
            values = new JSONObject();
        }
        return new PendingResult<ContainerHolder>(new ContainerHolder(new Container(values)));
    }
}

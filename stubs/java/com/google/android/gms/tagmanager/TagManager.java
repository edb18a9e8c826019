/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager.TagManager). No server is
 * asked: the container is always the default one bundled in res/raw, a JSON object of string
 * values ({"key": "value", ...}). A missing or unreadable file gives a failed status.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TagManager {
	private final Context context;

	private TagManager(Context context) {
		this.context = context;
	}

	public static TagManager getInstance(Context context) {
		// Gives a new instance on each call, whereas the real getInstance keeps one.
		return new TagManager(context);
	}

	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
		Container container = null;
		try {
			// containerId is ignored; only the bundled resource is read.
			InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			Map<String, String> values = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, json.getString(key));
			}
			container = new Container(values);
		} catch (Exception e) {
			container = null;
		}
		return new PendingResult<ContainerHolder>(new Holder(container));
	}

	private static class Holder implements ContainerHolder {
		private final Container container;

		Holder(Container container) {
			this.container = container;
		}

		@Override
		public Status getStatus() {
			return new Status(container != null ? 0 : 13);
		}

		@Override
		public Container getContainer() {
			return container;
		}

		/**
		 * Reloads nothing here.
		 */
		@Override
		public void refresh() {
		}
	}
}

package com.school.zhi.ui.apply.student;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What these tests read besides the screens: the server stand-in's own answers and a row's texts. */
final class ServerCalls {
	private ServerCalls() {
	}

	/** The stand-in's answer to a GET of this path under sca-server/. */
	static String get(String path) throws Exception {
		try (InputStream in = new URL("http://app.campus.example/sca-server/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Every text a view and its children show, one after another. */
	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}

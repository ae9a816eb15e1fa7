/*
 * Keeps one shared, lazily created list of a UTF-8 text file's non-blank lines, trimmed; each
 * loadQuestions call replaces the list's contents while it holds the instance's lock.
 */
package com.fentalix.screensaver.controler.content;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a riddle theme's word.dll, read when such a theme is applied.
 */
final class QuestionRepository {
	private static QuestionRepository instance;
	private final List<String> questions = new ArrayList<String>();

	static synchronized QuestionRepository getInstance() {
		if (instance == null) {
			instance = new QuestionRepository();
		}
		return instance;
	}

	synchronized void loadQuestions(String path) {
		// Cleared first, so a missing or unreadable file leaves the list empty, or holding only
		// the lines read before the error, which is only printed.
		questions.clear();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					if (line.trim().length() > 0) {
						questions.add(line.trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

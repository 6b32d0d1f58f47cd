/*
 * Converts question lists to and from the JSON text the backend uses. stringToList parses each
 * object into a Question, and listToString writes the same three keys back, so a round trip gives
 * an equal list.
 */
package vigo.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback question of a scenario: its text, its answers and whether only one may be chosen.
 * Stored as a JSON array of {"text", "answers", "single"} objects, the form the backend sends.
 */
final class Question {
    final String text;
    final List<String> answers;
    final boolean single;

    Question(String text, List<String> answers, boolean single) {
        this.text = text;
        this.answers = answers;
        this.single = single;
    }

    static List<Question> stringToList(String string) {
        try {
            JSONArray array = new JSONArray(string);
            List<Question> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject q = array.getJSONObject(i);
                // answers and text are required: a missing one throws JSONException, rethrown as
                // IllegalArgumentException. single is optional and defaults to false.
                JSONArray a = q.getJSONArray("answers");
                List<String> answers = new ArrayList<>(a.length());
                for (int j = 0; j < a.length(); j++) {
                    answers.add(a.getString(j));
                }
                // Example: [{"text":"Q","answers":["a","b"]}] gives one Question with text Q,
                // answers [a, b] and single false.
                list.add(new Question(q.getString("text"), answers, q.optBoolean("single")));
            }
            return list;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String listToString(List<Question> list) {
        try {
            JSONArray array = new JSONArray();
            for (Question q : list) {
                array.put(new JSONObject().put("text", q.text)
                        .put("answers", new JSONArray(q.answers)).put("single", q.single));
            }
            return array.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Question)) return false;
        Question q = (Question) o;
        return single == q.single && text.equals(q.text) && answers.equals(q.answers);
    }

    @Override
    public int hashCode() {
        // single is left out of the hash; equal questions still share a hash, since equality needs
        // equal text and answers.
        return text.hashCode() * 31 + answers.hashCode();
    }
}

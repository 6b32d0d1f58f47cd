package vigo.sdk;

import java.util.List;

/**
 * The checkbox states of a {@link SelectAnswersFragment}, in items order, encoded as "1,0,...".
 */
final class SelectAnswersFeedbackResponse extends FeedbackResponse {
    final List<Boolean> checked;

    SelectAnswersFeedbackResponse(List<Boolean> checked) {
        this.checked = checked;
    }

    @Override
    String encode() {
        StringBuilder sb = new StringBuilder();
        for (Boolean b : checked) {
            sb.append(sb.length() == 0 ? "" : ",").append(b ? '1' : '0');
        }
        return sb.toString();
    }
}

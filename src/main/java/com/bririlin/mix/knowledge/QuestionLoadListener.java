/*
 * Handles the Firestore query for a challenge's questions. On success with exactly ten documents,
 * it refills activity.questionList with Question objects built from each document's fields. It
 * then either opens the AnswerNow screen or shows an ad, depending on the stored "is_first" flag.
 * Any other count resets "refresh_times" and reloads, and a failed task only shows an error toast.
 */
package com.bririlin.mix.knowledge;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.bririlin.mix.R;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;
import com.welnozo.openim.android.foundation.widget.ToastHelper;

import java.io.Serializable;
import java.util.List;

class QuestionLoadListener implements OnCompleteListener<QuerySnapshot> {

    final KnowledgeChallengeActivity activity;
    final ProgressDialogFragment loadingDialog;

    QuestionLoadListener(KnowledgeChallengeActivity activity, ProgressDialogFragment loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        // Dismissed first so the loading dialog goes away on every outcome, including failure.
        loadingDialog.dismissSafely();
        if (task.isSuccessful()) {
            QuerySnapshot snapshot = task.getResult();
            List<DocumentSnapshot> snapshotList = snapshot.getDocuments();
            // Only a full set of ten counts as a valid load.
            if (snapshotList.size() == 10) {
                // The list is cleared and refilled in place, so the activity keeps the same list
                // object.
                activity.questionList.clear();
                for (DocumentSnapshot questionSnapshot : snapshotList) {
                    Question question = new Question();
                    // Missing fields come back as null from getString and are stored as null.
                    question.setmAnswerTitle(questionSnapshot.getString("query_text"));
                    question.setmOption1(questionSnapshot.getString("option1"));
                    question.setmOption2(questionSnapshot.getString("option2"));
                    question.setmOption3(questionSnapshot.getString("option3"));
                    question.setmOption4(questionSnapshot.getString("option4"));
                    question.setmRightOption(questionSnapshot.getString("right_option"));
                    activity.questionList.add(question);
                }

                // On the first successful load the answer screen opens straight away and is_first
                // is set to 1. Later loads call activity.lifecycleManager.showAd() instead.
                int isFrist = PrefsHelper.getInt("is_first", 0);

                if (isFrist != 1) {
                    PrefsHelper.putInt("is_first", 1);
                    Intent intent = new Intent();
                    intent.putExtra("level", activity.level);
                    // Uses the same extras AnswerNowListener sends after an ad, so AnswerNow gets
                    // one format on either path.
                    intent.putExtra("dataList", (Serializable) activity.questionList);
                    ActivityRouter.getInstance().openWithIntent("com.bririlin.mix.knowledge.AnswerNow", intent);
                } else {
                    activity.lifecycleManager.showAd();
                }
            } else {
                PrefsHelper.putInt("refresh_times", 0);
                // Zeroes refresh_times before asking the activity to load questions again.
                activity.loadQuestions();
            }
        } else {
            ToastHelper.show(activity.getResources().getString(R.string.knowledge_014));
        }
    }
}

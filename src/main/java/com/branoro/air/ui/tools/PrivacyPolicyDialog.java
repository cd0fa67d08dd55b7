/*
 * Shows the privacy-policy layout in a dialog that only its agree or disagree button can close.
 * Each button dismisses the dialog and then forwards the tap to an optional listener. The terms
 * and policy texts are wrapped whole in TextAgreementClick and TextPrivacyClick spans so that
 * tapping anywhere on them triggers those spans. Callers set listeners on the Builder, call
 * create(), and show the returned dialog.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * Both constructors pass straight to Dialog; the Builder uses the themed one.
 */
public class PrivacyPolicyDialog extends Dialog {
    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The listeners are read from the fields at tap time, so setting them after create() still
     * takes effect. Each create() replaces mDialog; each button dismisses the dialog it belongs to.
     */
    public static class Builder {
        /**
         * Used for the layout inflater, the dialog theme and the two span objects.
         */
        private Context context;
        private View.OnClickListener disagree_btnClickListener;
        private View.OnClickListener agree_btnClickListener;
        private PrivacyPolicyDialog mDialog;

        public Builder(Context context){
            this.context = context;
        }
        public void setDisagree_btnClickListener(View.OnClickListener listener) {
            this.disagree_btnClickListener = listener;
        }

        public void setAgree_btnClickListener(View.OnClickListener listener) {
            this.agree_btnClickListener = listener;
        }

        public PrivacyPolicyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            mDialog = new PrivacyPolicyDialog(context, R.style.mystyle);
            // The button lambdas capture this final local rather than reading mDialog when tapped.
            final PrivacyPolicyDialog dialog = mDialog;
            // The back key and touches outside the dialog do not close it.
            mDialog.setCancelable(false);
            // Inflated with no parent, so the explicit MATCH_PARENT by WRAP_CONTENT params below
            // set the size.
            View layout = inflater.inflate(R.layout.privacy_policy_dialog, null);
            // disagree_btnClickListener
            layout.findViewById(R.id.disagree_btn).setOnClickListener(disagree_btn -> {
                // The dismiss happens before the listener runs, so the listener sees the dialog
                // already closed.
                dialog.dismiss();
                if (disagree_btnClickListener != null) {
                    disagree_btnClickListener.onClick(disagree_btn);
                }
            });
            // agree_btnClickListener
            layout.findViewById(R.id.agree_btn).setOnClickListener(agree_btn -> {
                dialog.dismiss();
                if (agree_btnClickListener != null) {
                    agree_btnClickListener.onClick(agree_btn);

                }
            });

            TextView terms_tv = (TextView)layout.findViewById(R.id.terms);
            TextView policy_tv = (TextView)layout.findViewById(R.id.policy);

            // The text comes from the layout resource, and the span covers its full length, from 0
            // to length.
            String terms_str = terms_tv.getText().toString();
            SpannableString spannableString_terms = new SpannableString(terms_str);

            spannableString_terms.setSpan(new TextAgreementClick(context,false, false,true),
                    0, terms_str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod delivers taps on clickable spans in a TextView; without it,
            // touches on the text would not reach the span.
            terms_tv.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps the tapped text from showing a colored press
            // background.
            terms_tv.setHighlightColor(Color.TRANSPARENT);
            terms_tv.setText(spannableString_terms);


            String policy_str = policy_tv.getText().toString();
            SpannableString spannableString_policy = new SpannableString(policy_str);

            spannableString_policy.setSpan(new TextPrivacyClick(context,false, false,true),
                    0, policy_str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            policy_tv.setMovementMethod(LinkMovementMethod.getInstance());
            policy_tv.setHighlightColor(Color.TRANSPARENT);
            policy_tv.setText(spannableString_policy);

            mDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mDialog.setContentView(layout);
            return mDialog;
        }
    }
}

/*
 * Shows help questions with their answers, one row each. When an answer matches the
 * help_problem_content_ string exactly, highlightPhone restyles it: it adds a black color span and
 * a clickable PhoneLinkSpan over each match of the help_phone_number pattern. A tap on such a span
 * calls listener.onPhoneClick without a null check, so setOnPhoneClickListener has to be called
 * before a number can be tapped. The list given to the constructor must be non-null.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HelpInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDetailAdapter extends BaseAdapter {

    private List<HelpInfo> helps;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Package-private so that PhoneLinkSpan can call it.
     */
    OnPhoneClickListener listener;

    public interface OnPhoneClickListener {
        void onPhoneClick();
    }

    public HelpDetailAdapter(Context context, List<HelpInfo> helps) {
        inflater = LayoutInflater.from(context);
        this.helps = helps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return helps.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HelpDetailViewHolder holder;
        if (convertView == null) {
            holder = new HelpDetailViewHolder();
            convertView = inflater.inflate(R.layout.item_help_detail_list, null);
            holder.questionText = convertView.findViewById(R.id.item_help_question);
            holder.answerText = convertView.findViewById(R.id.item_help_answer);
            convertView.setTag(holder);
        } else {
            holder = (HelpDetailViewHolder) convertView.getTag();
        }
        HelpInfo help = helps.get(position);
        holder.questionText.setText(help.getQuestion());
        holder.answerText.setText(help.getAnswer());
        // Compares the text just set on the view with the resource, so only that exact answer gets
        // the special styling.
        if (TextUtils.equals(holder.answerText.getText().toString(), context.getString(R.string.help_problem_content_))) {
            highlightPhone(holder.answerText);
        }
        return convertView;
    }

    public void highlightPhone(TextView textView) {
        String content = this.context.getString(R.string.help_problem_content_);
        SpannableString styledText = new SpannableString(content);
        // Colors the characters at indices 9 and 10 black; the end index 11 is exclusive.
        styledText.setSpan(new ForegroundColorSpan(Color.BLACK), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The resource string is compiled as a regular expression, so any pattern metacharacters
        // in it act as syntax.
        Pattern phoneNumberPattern = Pattern.compile(this.context.getString(R.string.help_phone_number));
        Matcher matcher = phoneNumberPattern.matcher(content);
        // The styled text is applied only inside the loop, so with no match the view keeps the
        // plain answer and the black span is never shown.
        while (matcher.find()) {
            styledText.setSpan(new PhoneLinkSpan(this), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(styledText);
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside a TextView.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        this.listener = listener;
    }

    class HelpDetailViewHolder {
        TextView questionText;
        TextView answerText;
    }

}

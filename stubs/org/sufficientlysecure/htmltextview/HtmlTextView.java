// Stand-in for HtmlTextView (org.sufficientlysecure.htmltextview): only the members this app calls.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

/** A TextView showing HTML (Html.fromHtml, images through the given ImageGetter) with clickable links. */
public class HtmlTextView extends TextView {

    public interface OnClickATagListener {
        /** Return true when the click is handled; false lets the link open as usual. */
        boolean onClick(View widget, String spannedText, @Nullable String href);
    }

    private OnClickATagListener onClickATagListener;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickATagListener(OnClickATagListener onClickATagListener) {
        this.onClickATagListener = onClickATagListener;
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null));
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(link), end = text.getSpanEnd(link);
            String linkText = text.subSequence(start, end).toString();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onClickATagListener == null || !onClickATagListener.onClick(widget, linkText, link.getURL())) {
                        link.onClick(widget);
                    }
                }
            }, start, end, text.getSpanFlags(link));
            text.removeSpan(link);
        }
        // fromHtml ends paragraphs with line breaks; the last ones would only add empty lines
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.delete(text.length() - 1, text.length());
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

/*
 * Resolves a span's link in the background. The span's query is posted as a form to the span's
 * url. The target is taken from a meta refresh tag in a 200 page or from the Location header of a
 * 302. It is then stored in the shared convert helper and written back into the span.
 * doInBackground goes through fetchRedirectUrl to the synchronized convertUrl, and the result
 * reaches callers only through the span and the helper. The helper is told beginConvert first, and
 * endConvert then notifyConvertFinished on the malformed-url path and after the request.
 */
package com.jalnovik.widget.span;

import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.global.CustomUrlConvertHelper;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.thread.AsyncTask;
import com.tencent.component.utils.HttpUtils;

import dalvik.system.Zygote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.support.http.HttpResponse;
import org.apache.support.http.NameValuePair;
import org.apache.support.http.client.ClientProtocolException;
import org.apache.support.http.client.entity.UrlEncodedFormEntity;
import org.apache.support.http.message.BasicNameValuePair;

public class CustomUrlConvertAsyncTask extends AsyncTask {
    /**
     * Group 1 captures the target of an immediate meta refresh. The tag must be spelled exactly
     * this way, with double quotes and a self-closing slash, or nothing matches.
     */
    protected static final Pattern metaRefreshPattern = Pattern.compile("<meta http-equiv=\"refresh\" content=\"0;url=([^\"]+)\"/>");
    protected static final Pattern urlCheckPattern = Pattern.compile("^http://www.linkcheck.example/mqz_url_check");
    /**
     * Held weakly so the task does not keep the span alive. It must be set before the task runs,
     * because convertUrl dereferences it directly.
     */
    WeakReference<CustomUrlSpan> spanRef;

    /**
     * The arguments are ignored and the return value is always null. The answer is delivered by
     * updating the span.
     */
    protected String fetchRedirectUrl(String... strings) {
        convertUrl();
        return null;
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks and decodes all bytes at once with the
     * platform default charset, so a multi-byte character split across two chunks stays whole. The
     * stream is not closed here.
     */
    private String readStream(InputStream is) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int i = is.read(buffer);
            if (i == -1) {
                return new String(bo.toByteArray());
            }
            bo.write(buffer, 0, i);
        }
    }

    /**
     * Synchronized on this task object, so it serializes calls on one task, not across separate
     * tasks.
     */
    private synchronized void convertUrl() {
        CustomUrlConvertHelper.getInstance().beginConvert();
        CustomUrlSpan span = this.spanRef.get();
        if (span != null) {
            String url = span.url;
            String query = span.query;
            String title = span.title;
            // Parses the url before any network work, so a malformed url ends the conversion here
            // without a request.
            URI uri;
            try {
                uri = URI.create(span.url);
            } catch (IllegalArgumentException e) {
                QZLog.e(CustomUrlSpan.class.getSimpleName(), e.getMessage());
                CustomUrlConvertHelper.getInstance().endConvert();
                CustomUrlConvertHelper.getInstance().notifyConvertFinished();
                return;
            }
            // Each &-separated piece that contains an = adds a field: the name before the first =,
            // and the URL-decoded text up to the next =. For example, a=1&b&c=x%20y=z gives a=1
            // and c=x y, drops b, and loses =z.
            List<NameValuePair> formParams = new ArrayList<>();
            String[] pairs = new String[0];
            if (!TextUtils.isEmpty(query)) {
                pairs = query.split("&");
            }
            for (int i = 0; i < pairs.length; i++) {
                String[] entries = pairs[i].split("=");
                if (entries.length >= 2) {
                    formParams.add(new BasicNameValuePair(entries[0], URLDecoder.decode(entries[1])));
                }
            }
            UrlEncodedFormEntity entity = null;
            try {
                entity = new UrlEncodedFormEntity(formParams);
            } catch (UnsupportedEncodingException e) {
                QZLog.e(CustomUrlSpan.class.getSimpleName(), e.getMessage());
            }
            try {
                // An empty value means no redirect was found. Only a non-empty target is cached
                // and applied to the span.
                String redirectedUrl = "";
                HttpResponse response = HttpUtils.executeHttpPost(Qzone.getContext(), url, entity);
                // On 200 the target comes from the page body, on 302 from the Location header, and
                // any other status leaves no redirect.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String result = readStream(response.getEntity().getContent());
                    Matcher matcher = metaRefreshPattern.matcher(result);
                    if (matcher.find()) {
                        try {
                            redirectedUrl = matcher.group(1);
                        } catch (Exception ignored) {
                        }
                    }
                } else if (response.getStatusLine().getStatusCode() == 302) {
                    redirectedUrl = response.getLastHeader("Location").getValue();
                }
                if (!redirectedUrl.equalsIgnoreCase("")) {
                    // The weak reference is read again because the span may have been collected
                    // while the request was running.
                    CustomUrlSpan tmp = this.spanRef.get();
                    if (tmp == null) {
                        return;
                    }
                    // The cache key uses url and query as they were before the rewrite. For
                    // example, url u with query a=1 gives the key u?a=1.
                    CustomUrlConvertHelper.getInstance().putConvertedUrl(url + "?" + query, redirectedUrl);
                    // setUrl also clears the span's query and marks it resolved, so later clicks
                    // pass no query.
                    tmp.setUrl(redirectedUrl);
                }
            } catch (ClientProtocolException e) {
                QZLog.e(CustomUrlSpan.class.getSimpleName(), e.getMessage());
            } catch (IOException e) {
                QZLog.e(CustomUrlSpan.class.getSimpleName(), e.getMessage());
            } catch (Exception e) {
                QZLog.e(CustomUrlSpan.class.getSimpleName(), e.getMessage());
            }
            CustomUrlConvertHelper.getInstance().endConvert();
            CustomUrlConvertHelper.getInstance().notifyConvertFinished();
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return fetchRedirectUrl((String[]) objArr);
    }

    public CustomUrlConvertAsyncTask() {
        Zygote.class.getName();
    }
}

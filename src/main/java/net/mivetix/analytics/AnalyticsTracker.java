/*
 * Reports one user event as a form-encoded POST to the Google Analytics collect endpoint, tagged
 * with the install UUID and the screen size. When an account is signed in, its user id is added
 * too. The send is fire-and-forget: every listener method is empty, so responses, failures and
 * cancellation are all ignored.
 */
package net.mivetix.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import net.mivetix.util.ChessUtils;
import net.mivetix.settings.Settings;
import net.cloud.client.Privacy;

public final class AnalyticsTracker {
    public static void sendEvent(String event, String label, int value) {
        Net.HttpRequest httpPost = new HttpRequestBuilder().newRequest()
                .url("http://www.google-analytics.com/collect")
                .method(Net.HttpMethods.POST)
                .build();

        StringBuilder content = new StringBuilder("v=1&tid=UA-XXXXXXXX-X&cid=" + Settings.getInstance().getInstallUUID()
                + "&ds=app&an=Aliyat Chess&av=0.4.0&sr=" + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight() + "&t=event");
        if (Privacy.account != null)
            content.append("&uid=" + Privacy.account.userId);
        // event is "category|action"
        content.append("&ec=" + event.split("\\|")[0] + "&ea=" + event.split("\\|")[1]);
        if (!ChessUtils.isNullOrBlank(label))
            content.append("&el=" + label);
        // A negative value, such as the -1 the add callbacks pass, leaves the ev field out.
        if (value >= 0)
            content.append("&ev=" + value);

        httpPost.setContent(content.toString());

        Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            }

            @Override
            public void failed(Throwable throwable) {
            }

            @Override
            public void cancelled() {
            }
        });
    }
}

/*
 * Feeds incoming news into the short news screen: message 1017 carries a NewsItem that is added to
 * the activity's adapter. News that arrives before the adapter exists is dropped.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.conference.model.NewsItem;

@SuppressLint("HandlerLeak")
class ShortNewsHandler extends Handler {

    final CShortNewsActivity activity;

    ShortNewsHandler(CShortNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1017:
                if (activity.newsAdapter != null) {
                    NewsItem newsItem = (NewsItem) msg.obj;
                    activity.newsAdapter.addNews(newsItem);
                }
                break;
        }
    }
}

package com.pelvilix;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;

import com.pelvilix.activity.SearchActivity;
import com.pelvilix.beans.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The stand-in server computes its answers: a keyword search through the app's presenter and Api. */
public class ServerTest extends AppTest {

    @Test
    public void keywordSearchReturnsExactlyTheMatchingBooks() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.getP().getSearchList("星河");
        idle();
        List<String> bids = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        for (Object book : ((BaseRecyclerAdapter<?>) list.getAdapter()).getmList()) bids.add(((BookInfo) book).getBid());
        assertEquals(List.of("b101", "b302"), bids);
    }
}

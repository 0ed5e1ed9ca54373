/*
 * Keeps the recent search terms of one category in memory and in SPUtils storage, as a Gson JSON
 * array under "history_search_" plus the type. The constructor loads the saved list; put and del
 * change the list and write it back at once. get returns the field list itself, so callers see
 * later changes.
 */
package com.jallavel.dolphin.adapter.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.jallavel.dolphin.utils.SPUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HistorySearch {
    String type = "";
    List<String> historys = new ArrayList<>();

    public HistorySearch(String type) {
        this.type = type;
        get();
    }

    public void put(String search) {
        if (historys.contains(search)) {
            historys.remove(search);
        }
        // Newest first: with [a, b, c], put("b") gives [b, a, c]. The list has no size limit.
        historys.add(0, search);
        SPUtils.getInstance().put("history_search_" + type, new Gson().toJson(historys));
    }

    public void del() {
        historys.clear();
        SPUtils.getInstance().put("history_search_" + type, "");
    }

    public List<String> get() {
        historys.clear();
        String datas = SPUtils.getInstance().getString("history_search_" + type);
        try {
            List<String> saved = new Gson().fromJson(datas, new TypeToken<List<String>>() {
            }.getType());
            historys.addAll(saved);

            // A LinkedHashSet drops repeated terms and keeps the first of each in its order.
            Set set = new LinkedHashSet();
            set.addAll(historys);
            historys.clear();
            historys.addAll(set);
        } catch (Exception e) {
            LogUtils.e("数据解析错误");
        }
        return historys;
    }
}

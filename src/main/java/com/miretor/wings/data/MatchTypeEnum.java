/*
 * Lists the three item match outcomes, each with a numeric id and a wire string. It turns them
 * into localized labels and selectable items through the application context.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;

import java.util.ArrayList;
import java.util.List;

public enum MatchTypeEnum {
    EXACT_ITEM(0, "exact_item"),
    SIMILAR_ITEM(1, "similar_item"),
    FAILED_TO_FIND(2, "failed_to_find")
    ;

    MatchTypeEnum(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    Integer id;
    String value;

    /**
     * Labels come from string resources via the application-wide context. The default branch gives
     * the EXACT_ITEM label.
     */
    public static String getLabel(MatchTypeEnum v) {
        Context context = WingApplication.getApplicationCtx();
        switch (v) {
            case EXACT_ITEM: return context.getString(R.string.match_type_1);
            case SIMILAR_ITEM: return context.getString(R.string.match_type_2);
            case FAILED_TO_FIND: return context.getString(R.string.match_type_3);
            default:
                return context.getString(R.string.match_type_1);
        }
    }

    /**
     * getList builds a fresh list in declaration order, pairing ids 0, 1 and 2 with their labels.
     */
    public static List<SelectItemList> getList() {
        List<SelectItemList> result = new ArrayList<SelectItemList>();
        result.add(new SelectItemList(EXACT_ITEM.getId(), getLabel(EXACT_ITEM)));
        result.add(new SelectItemList(SIMILAR_ITEM.getId(), getLabel(SIMILAR_ITEM)));
        result.add(new SelectItemList(FAILED_TO_FIND.getId(), getLabel(FAILED_TO_FIND)));
        return result;
    }

    /**
     * Matching is exact and case-sensitive. Null, empty or unknown text falls back to EXACT_ITEM;
     * for example, "Similar_item" returns EXACT_ITEM.
     */
    public static MatchTypeEnum fromValue(String value) {
        if(!TextUtils.isEmpty(value))
            for (MatchTypeEnum v : values())
                if(value.equals(v.value))
                    return v;
        return EXACT_ITEM;
    }

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * The setters change the shared enum constant, so a new id or value is seen by every caller,
     * including fromValue and getList.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

package com.valsanor.ptedu.main.fragment;

/**
 * The 小技巧 tab: the articles of category 13.
 */
public class TabHomeJiqiaoFragment extends TabHomeFragment {

    @Override
    public String getCate() {
        return "13";
    }
}

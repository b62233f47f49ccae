package com.belravel.nba.mobile.infogate.data;

import com.belravel.common.android.xml.Node;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SSO form of the info gate: its pages, each with a header meta and its fields. The fields of
 * a page come as the JSON array that InfoGateFieldData reads, e.g.
 * {@code <InfoGate><Page><Meta ProgressBarEnabled="true" ProgressPrompt="..." Collapsable="true"
 * CollapseByDefault="false"/><Fields>[{"key": "first_name", "type": "text", ...}]</Fields></Page></InfoGate>}.
 */
public class InfoGateData {
    public ArrayList<Page> pages = new ArrayList<>();

    public InfoGateData(Node node) {
        for (Node page : node.getChildrenWithName("Page")) {
            pages.add(new Page(page));
        }
    }

    public static class Page {
        public ArrayList<InfoGateFieldData> fields;
        public Meta meta;

        public Page(Node node) {
            meta = new Meta(node.getChildWithName("Meta"));
            String json = node.getTextForChild("Fields");
            if (json != null && !json.trim().isEmpty()) {
                InfoGateFieldData[] parsed = new Gson().fromJson(json, InfoGateFieldData[].class);
                if (parsed != null) {
                    fields = new ArrayList<>(Arrays.asList(parsed));
                }
            }
        }

        public static class Meta {
            public boolean progressBarEnabled;
            public String progressPrompt;
            public boolean collapsable;
            public boolean collapseByDefault;

            public Meta(Node node) {
                progressBarEnabled = node.getBooleanAttributeWithName("ProgressBarEnabled");
                progressPrompt = node.getAttributeWithName("ProgressPrompt");
                collapsable = node.getBooleanAttributeWithName("Collapsable");
                collapseByDefault = node.getBooleanAttributeWithName("CollapseByDefault");
            }
        }
    }
}

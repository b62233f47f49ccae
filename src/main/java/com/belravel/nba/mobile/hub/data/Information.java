/*
 * Parses the member info XML into a chain of nested objects. Information builds Member from its
 * Member child, Member builds Contact from its Contact child, and Contact reads five text values.
 */
package com.belravel.nba.mobile.hub.data;

import com.belravel.common.android.xml.Node;

/**
 * The signed-in member's info (MemberInfo card): the member and the contact of their account rep,
 * e.g. {@code <MemberInfo><Member><Contact><Name/><Title/><Phone/><Email/><HeadshotUrl/></Contact></Member></MemberInfo>}.
 */
public class Information {
    public Member member;

    public Information(Node node) {
        member = new Member(node.getChildWithName("Member"));
    }

    public static class Member {
        public Contact contact;

        public Member(Node node) {
            contact = new Contact(node.getChildWithName("Contact"));
        }
    }

    public static class Contact {
        public String name;
        public String title;
        public String phone;
        public String email;
        public String headshotUrl;

        /**
         * Each field is the text of the child with the matching name, e.g. the Phone child's text
         * becomes phone and HeadshotUrl's becomes headshotUrl.
         */
        public Contact(Node node) {
            name = node.getTextForChild("Name");
            title = node.getTextForChild("Title");
            phone = node.getTextForChild("Phone");
            email = node.getTextForChild("Email");
            headshotUrl = node.getTextForChild("HeadshotUrl");
        }
    }
}

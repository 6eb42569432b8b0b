package com.renterel.beans;

/**
 * One entry of the highlights drawer: a flash card's short text and its place in the list.
 */
public class SlideListItem {
    String title;
    int number;

    public SlideListItem(String title, int number) {
        this.title = title;
        this.number = number;
    }

    public String getTitle() {
        return title;
    }
}

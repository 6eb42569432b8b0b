package com.renterel.db;

/**
 * JSON keys and values of the flash-card responses. Callers use name(), so each constant is
 * spelt exactly as the server's key; renaming one breaks the parse.
 */
public class TEEnumerator {

    public enum Status {
        TransactionStatus, Success
    }

    public enum General {
        SubjectList, ChapterList, FlashCardList
    }

    public enum Subject {
        SubjectID, SubjectName
    }

    public enum Chapter {
        ChapterID, ChapterNumber, ChapterName
    }

    public enum FlashCard {
        FlashCardID, MMFileName, Duration, Sequence, FlashCardText, ShortText
    }
}

package com.renterel.beans;

/**
 * Negative-marking settings of one question type. Every value is text: CorrectAnswer is the
 * mark of a right answer and WrongAnswer the mark taken off a wrong one.
 */
public class NegativeMarks {
    String QuestionTypeID;
    String QuestionType;
    String CorrectAnswer;
    String WrongAnswer;

    public String getQuestionTypeID() {
        return QuestionTypeID;
    }

    public void setQuestionTypeID(String questionTypeID) {
        QuestionTypeID = questionTypeID;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    public String getCorrectAnswer() {
        return CorrectAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        CorrectAnswer = correctAnswer;
    }

    public String getWrongAnswer() {
        return WrongAnswer;
    }

    public void setWrongAnswer(String wrongAnswer) {
        WrongAnswer = wrongAnswer;
    }
}

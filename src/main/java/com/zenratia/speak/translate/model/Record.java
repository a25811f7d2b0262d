package com.zenratia.speak.translate.model;

/**
 * One row of the translation history: a sentence and the language it is in.
 */
public class Record {
    /**
     * Both fields are set only by the constructor.
     */
    private String sentence;
    private LanguageModel languageModel;

    public Record(String sentence, LanguageModel languageModel) {
        this.sentence = sentence;
        this.languageModel = languageModel;
    }

    public String getSentence() {
        return sentence;
    }

    public LanguageModel getLanguageModel() {
        return languageModel;
    }
}

/*
 * Plain data holder with one getter and one setter per user preference, covering timer, font size,
 * shuffle, animations, voice recognition, reading questions, language, reminder, theme,
 * notifications, sounds, page flip, end test and speech synthesis settings. The class is
 * package-private, so only code in the component package can create or use it. Nothing is
 * validated, and no value depends on another, so setters can be called in any order. Several
 * settings that might look like switches are stored as Strings, so each holds whatever text the
 * caller supplies.
 */
package com.peltalin.thoughtoftheday.component;

class Preferences {
    /**
     * The boolean fields default to false, so a switch that was never set reads as off.
     */
    private boolean timerPreference;
    /**
     * A plain int with no range check; it reads 0 until set.
     */
    private int fontSizePreference;
    private boolean shufflePreference;
    private boolean logoAnimationPreference;
    /**
     * Like the other String fields, this one is null until set, and its setter stores any text,
     * including null, unchanged.
     */
    private String buttonsAnimationPreference;
    private String voicerecognitionPreference;
    private String voicerecognitionShowTipsPreference;
    private String voicerecognitionMuteTicksPreference;
    private String readQuestionsPreference;
    private String languagePreference;
    /**
     * A plain int with no range check; it reads 0 until set.
     */
    private int reminderPreference;
    private String themePreference;
    private boolean transitionAnimationPreference;
    private boolean randomNotificationsPreference;
    private boolean buttonSoundPreference;
    private boolean pageFlipPreference;
    private boolean endTestPreference;
    private boolean speechSynthesisPreference;
    /**
     * Speed and pitch are plain ints with no bounds; both read 0 until their setters run.
     */
    private int speechSynthesisSpeedPreference;
    private int speechSynthesisPitchPreference;

    /**
     * Assigns nothing, so every field keeps its Java default (false, 0 or null) until its setter
     * runs.
     */
    public Preferences() {
    }

    public boolean getTimerPreference() {
        return timerPreference;
    }

    public void setTimerPreference(boolean timerPreference) {
        this.timerPreference = timerPreference;
    }

    public int getFontSizePreference() {
        return fontSizePreference;
    }

    public void setFontSizePreference(int fontSizePreference) {
        this.fontSizePreference = fontSizePreference;
    }

    public boolean getShufflePreference() {
        return shufflePreference;
    }

    public void setShufflePreference(boolean shufflePreference) {
        this.shufflePreference = shufflePreference;
    }

    public boolean getLogoAnimationPreference() {
        return logoAnimationPreference;
    }

    public void setLogoAnimationPreference(boolean logoAnimationPreference) {
        this.logoAnimationPreference = logoAnimationPreference;
    }

    public void setButtonsAnimationPreference(String buttonsAnimationPreference) {
        this.buttonsAnimationPreference = buttonsAnimationPreference;
    }

    public String getButtonsAnimationPreference() {
        return this.buttonsAnimationPreference;
    }

    public void setVoicerecognitionPreference(String voicerecognitionPreference) {
        this.voicerecognitionPreference = voicerecognitionPreference;
    }

    public String getVoicerecognitionPreference() {
        return voicerecognitionPreference;
    }

    public void setVoicerecognitionShowTipsPreference(String voicerecognitionShowTipsPreference) {
        this.voicerecognitionShowTipsPreference = voicerecognitionShowTipsPreference;
    }

    public String getVoicerecognitionShowTipsPreference() {
        return voicerecognitionShowTipsPreference;
    }

    public void setVoicerecognitionMuteTicksPreference(String voicerecognitionMuteTicksPreference) {
        this.voicerecognitionMuteTicksPreference = voicerecognitionMuteTicksPreference;
    }

    public String getVoicerecognitionMuteTicksPreference() {
        return voicerecognitionMuteTicksPreference;
    }

    public void setReadQuestionsPreference(String readQuestionsPreference) {
        this.readQuestionsPreference = readQuestionsPreference;
    }

    public String getReadQuestionsPreference() {
        return readQuestionsPreference;
    }

    public void setLanguagePreference(String languagePreference) {
        this.languagePreference = languagePreference;
    }

    public String getLanguagePreference() {
        return languagePreference;
    }

    public int getReminderPreference() {
        return reminderPreference;
    }

    public void setReminderPreference(int reminderPreference) {
        this.reminderPreference = reminderPreference;
    }

    public boolean getRandomNotificationsPreference() {
        return randomNotificationsPreference;
    }

    public void setRandomNotificationsPreference(boolean randomNotificationsPreference) {
        this.randomNotificationsPreference = randomNotificationsPreference;
    }

    public void setThemePreference(String themePreference) {
        this.themePreference = themePreference;
    }

    public String getThemePreference() {
        return themePreference;
    }

    public boolean getTransitionAnimationPreference() {
        return transitionAnimationPreference;
    }

    public void setTransitionAnimationPreference(boolean transitionAnimationPreference) {
        this.transitionAnimationPreference = transitionAnimationPreference;
    }

    public boolean getButtonSoundPreference() {
        return buttonSoundPreference;
    }

    public void setButtonSoundPreference(boolean buttonSoundPreference) {
        this.buttonSoundPreference = buttonSoundPreference;
    }

    public boolean getPageFlipPreference() {
        return pageFlipPreference;
    }

    public void setPageFlipPreference(boolean pageFlipPreference) {
        this.pageFlipPreference = pageFlipPreference;
    }

    public boolean getEndTestPreference() {
        return endTestPreference;
    }

    public void setEndTestPreference(boolean endTestPreference) {
        this.endTestPreference = endTestPreference;
    }

    public boolean getSpeechSynthesisPreference() {
        return speechSynthesisPreference;
    }

    public void setSpeechSynthesisPreference(boolean speechSynthesisPreference) {
        this.speechSynthesisPreference = speechSynthesisPreference;
    }

    public int getSpeechSynthesisSpeedPreference() {
        return speechSynthesisSpeedPreference;
    }

    public void setSpeechSynthesisSpeedPreference(int speechSynthesisSpeedPreference) {
        this.speechSynthesisSpeedPreference = speechSynthesisSpeedPreference;
    }

    public int getSpeechSynthesisPitchPreference() {
        return speechSynthesisPitchPreference;
    }

    public void setSpeechSynthesisPitchPreference(int speechSynthesisPitchPreference) {
        this.speechSynthesisPitchPreference = speechSynthesisPitchPreference;
    }
}

package ru.brirerio.rmt.dphone.plugs;

// Модуль синхронизации: тэг (пакет приложения модуля) и название
public class PlugItem {

    private final String tag;
    private final String name;

    public PlugItem(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}

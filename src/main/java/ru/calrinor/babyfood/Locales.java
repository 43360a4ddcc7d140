/*
 * Translates UI text keys and month numbers into English or Russian strings, chosen by one shared
 * language index. getLabel looks a key up in a table whose rows hold the key, the English text and
 * the Russian text. get_month reads a second table of month names that has no key column.
 * set_language changes the index both lookups read. get_next_language computes the index a
 * language toggle would move to without applying it, so callers pass its result to set_language.
 */
package ru.calrinor.babyfood;

public class Locales {

    /**
     * Index of the active language: 0 for English, 1 for Russian. It starts at 0 because int
     * fields default to zero, so English is used until set_language runs. It must stay 0 or 1: it
     * indexes month rows directly and label rows offset by one, and any other value makes both
     * getters throw ArrayIndexOutOfBoundsException.
     */
    private int language;

    /**
     * Each row is {key, English, Russian}: getLabel matches column 0 and returns column language +
     * 1. Values are returned exactly as written, including the trailing spaces on the "all"
     * entries. Keys match case-insensitively and the first matching row wins, so a later row with
     * an equal key would never be returned. Adding a language means adding a column to every row
     * here and in month, and widening the wrap in get_next_language.
     */
    private String label [][] = {
            {"diaper title", "DIAPERS", "ПОДГУЗНИКИ"},
            {"diaper add", "Add diaper", "Добавить подгузник"},
            {"diaper edit", "Edit diaper", "Редактировать подгузник"},
            {"diaper type", "Diaper type:", "Вид подгузника:"},
            {"diaper mix", "Mixed", "Смешанный"},
            {"diaper dirty", "Dirty", "Грязный"},
            {"diaper wet", "Wet", "Мокрый"},
            {"diaper last", "Last Diaper", "Последний подгузник"},
            {"diaper all", "All Diapers TODAY ", "Подгузники за ДЕНЬ  "},

            {"food title", "FEED", "КОРМЛЕНИЕ"},
            {"food left", "Left", "Левая"},
            {"food right", "Right", "Правая"},
            {"food add bottle", "Add a Bottle", "Добавить Бутылочку"},
            {"food add puree", "Add a Food", "Добавить Питание"},
            {"food edit bottle", "Edit the Bottle", "Редактировать Бутылочку"},
            {"food edit puree", "Edit the Food", "Редактировать Питание"},
            {"food edit", "Edit the Feeding", "Редактировать Кормление"},
            {"food bootle", "Bottle", "Бутылочка"},
            {"food puree", "Food", "Питание"},
            {"food last", "Last feeding", "Последнее кормление"},
            {"food all", "All feeding TODAY ", "Кормления за ДЕНЬ  "},
            {"food name", "Name:", "Название:"},
            {"food amount", "Amount:", "Количество:"},
            {"food duration", "Duration:", "Длительность:"},
            {"ml", "ml", "мл"},
            {"l", "L", "л"},
            {"g", "g", "г"},
            {"kg", "kg", "кг"},

            {"sleep title", "SLEEP", "СОН"},
            {"sleep add", "Add a Sleep", "Добавить Сон"},
            {"sleep edit", "Edit the Sleep", "Редактировать Сон"},
            {"sleep duration", "Duration:", "Длительность:"},
            {"sleep all", "All Sleeps TODAY ", "Сон за ДЕНЬ  "},

            {"pills title", "PILLS", "ЛЕКАРСТВА"},
            {"pills add", "Add a Pill", "Добавить Лекарство"},
            {"pills edit", "Edit the Pill", "Редактировать Лекарство"},
            {"pills name", "Name:", "Название:"},
            {"pills amount", "Amount:", "Количество:"},
            {"pills all", "All Pills TODAY ", "Лекарства за ДЕНЬ  "},

            {"custom title", "CUSTOM EVENT", "СВОЕ СОБЫТИЕ"},
            {"custom add", "Add an Event", "Добавить Событие"},
            {"custom edit", "Edit the Event", "Редактировать Событие"},
            {"custom name", "Name:", "Название:"},
            {"custom all", "All Events TODAY ", "События за ДЕНЬ  "},

            {"swim title", "SWIM", "КУПАНИЕ"},
            {"swim add", "Add a Swim", "Добавить Купание"},
            {"swim edit", "Edit the Swim", "Редактировать Купание"},
            {"swim duration", "Duration:", "Длительность:"},
            {"swim all", "All Swims TODAY ", "Купания за ДЕНЬ  "},

            {"walk title", "WALK", "ПРОГУЛКА"},
            {"walk add", "Add a Walk", "Добавить Прогулку"},
            {"walk edit", "Edit the Walk", "Редактировать Прогулку"},
            {"walk duration", "Duration:", "Длительность:"},
            {"walk all", "All Walks TODAY ", "Прогулки за ДЕНЬ  "},

            {"total", "Total per day", "Всего за день"},
            {"total feeding", "Lactation", "Грудь"},
            {"total bottle", "Bottle", "Бутылочка"},
            {"total puree", "Puree", "Питание"},
            {"total sleep", "Sleep", "Сон"},
            {"total diaper", "Diaper", "Подгузник"},
            {"total walk", "Walk", "Прогулка"},

            {"no events", "No Events Today", "Сегодня нет Событий "},
            {"show all events", "Show all Events", "Показать все События"},

            {"profile choose", "Choose Profile", "Выберите Профиль"},
            {"profile add", "Add a Profile", "Добавление Профиля"},
            {"profile edit", "Edit the Profile", "Редактирование"},
            {"profile delete", "Delete Profile?", "Удалить Профиль?"},
            {"profile name", "Name", "Имя"},
            {"profile default name", "Enter title", "Введите название"},
            {"profile add new", "Add a Profile", "Добавить профиль"},

            {"start", "Start:", "Начало:"},
            {"end", "End:", "Конец:"},
            {"time", "Time:", "Время:"},
            {"amount set", "Set Amount", "Введите Значение"},
            {"time set", "Set Time", "Установите Время"},
            {"date set", "Set Date", "Установите Дату"},

            {"last event", "Last Event:", "Последнее Событие:"},

            {"error", "Attention!", "Внимание!"},
            {"error number", "Incorrect value!", "Неверное значение!"},
            {"error duration", "Events beginning can't be earlier than it's end!", "Начало события не может быть позже окончания события!"},
            {"error start time", "Events beginning can't be in the future!", "Начало события не может быть в будущем!"},
            {"error food name", "Add a title!", "Введите название!"},
            {"error food amount", "Incorrect volume!", "Неверное значение объема!"},
            {"error alarm time", "Notificastions time can't be in the past!", "Время напоминания не может быть в прошлом!"},
            {"error restart", "Restart application after purchase!", "После совершения или восстановления покупок перезапустите приложение!"},
            {"error purchase", "You need to purchase this feature in Purchase Menu!", "Необходимо оплатить эту функцию в Меню Покупок!"},
            {"error purchase unlimited alarms", "Pay for access to unlimited number of notifications in Purchase Menu!", "Оплатите доступ к неограниченному количеству напоминаний в Меню Покупок!"},

            {"ok", "Ok", "Ок"},
            {"save", "Save", "Сохранить"},
            {"edit", "Edit", "Редактировать"},
            {"add", "Add", "Добавить"},
            {"cancel", "Cancel", "Отмена"},
            {"delete", "Delete", "Удалить"},
            {"close", "Close", "Закрыть"},

            {"remove", "Remove record?", "Удалить запись?"},

            {"alarm add", "Add new Notification", "Добавить Напоминание"},
            {"alarm edit", "Edit Notification", "Редактировать Напоминание"},
            {"single", "Single", "Однократный"},
            {"repeatable", "Repeat", "Повтор"},
            {"repeat settings", "Repeat Setting", "Настройка повторения"},
            {"every", "Every", "Каждые"},
            {"hours", "hours" , "часов"},
            {"minutes", "minutes" , "минут"},
            {"on", "On" , "Вкл"},
            {"off", "Off" , "Выкл"},

            {"settings", "Settings", "Настройки"},
            {"language", "Language: English", "Язык: Русский"},
            {"purchases", "Purchases", "Покупки"},

            {"purchases pay", "Pay", "Оплатить"},
            {"purchases paid", "Paid", "Оплачено"},

            {"purchases remove ads", "Remove ADS", "Отключить рекламу"},
            {"purchases unlimited alarms", "Notification+", "Напоминания+"},
            {"purchases custom event", "Custom Event", "Свое событие"},
            {"purchases restore", "Restore Purchases", "Восстановить покупки"},

            {"rate title", "Rate App", "Оцените приложение"},
            {"rate description", "Rate App please", "Пожалуйста, Оцените приложение"},
            {"rate", "Like","Нравится"},
            {"never", "Dislike", "Не нравится"},
            {"later", "Later","Позже"},

            {"days", "d","д"},
            {"past", "Past","Прошло"},
            {"stat", "Statistic","Статистика"},
            {"stat total", "For all time:","Всего за все время:"},
            {"stat total days", "days","дней"},
            {"stat total hours", "hrs","ч"},
            {"stat total minutes", "min","мин"},
            {"stat total seconds", "sec","сек"}
    };

    /**
     * Rows are in calendar order, with January at index 0. Columns are {English, Russian} with no
     * key column, so language indexes them directly, without the +1 offset used for label. The
     * Russian names are in the genitive case.
     */
    private String month [][] = {
            { "January", "января"},
            { "February", "февраля"},
            { "March", "марта"},
            { "April", "апреля"},
            { "May", "мая"},
            { "June", "июня"},
            { "July", "июля"},
            { "August", "августа"},
            { "September", "сентября"},
            { "October", "октября"},
            { "November", "ноября"},
            { "December", "декабря"}
    };

    final BabyFood babyFood;

    /**
     * Only stores the given instance; language is left at its default, so a new Locales answers in
     * English.
     */
    public Locales(BabyFood babyFood) {
        this.babyFood = babyFood;
    }

    /**
     * month_num is zero-based: 0 gives January and 11 gives December. For example, with language
     * 1, get_month(4) returns "мая". Values outside 0..11 throw ArrayIndexOutOfBoundsException.
     */
    public String get_month(int month_num){
        return month[month_num][language];
    }

    /**
     * Accepts any int without checking; the field comment gives the allowed range.
     */
    public void set_language(int language) {
        this.language = language;
    }

    /**
     * Returns the language after the current one, wrapping past the last: 0 gives 1 and 1 gives 0.
     * It only reads language, so the switch takes effect only once the caller passes the result to
     * set_language.
     */
    public int get_next_language() {
        int counter = language;
        // The pre-increment tests the already increased value, so the wrap fires when the current
        // language is 1 (counter becomes 2). A negative language would step up by one instead of
        // wrapping.
        if(++counter > 1){
            counter = 0;
        }
        return counter;
    }

    /**
     * Scans label row by row, so lookup cost grows with the table. A null or unknown key matches
     * no row, since equalsIgnoreCase returns false for null, and falls through to the placeholder.
     * For example, getLabel("SAVE") with language 1 matches the "save" row and returns
     * "Сохранить".
     */
    public String getLabel(String text){
        for(int i = 0; i < label.length; i++){
            if(label[i][0].equalsIgnoreCase(text)){
                // The +1 skips the key column: language 0 reads column 1 (English) and language 1
                // reads column 2 (Russian).
                return label[i][language + 1];
            }
        }
        // The placeholder is the same in both languages, so a missing or misspelled key shows up
        // on screen instead of throwing.
        return "UNTITLED LABEL";
    }
}

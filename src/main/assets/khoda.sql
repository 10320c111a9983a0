-- Makes khoda.db, the database DBHelper copies on the first start:
--   rm -f khoda.db && sqlite3 khoda.db < khoda.sql
-- Occasions, actions and their relations arrive through the action-list import;
-- prayer times through the city picker; the karnameh log is written by the user.
PRAGMA user_version = 2;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE xxr_headlines (xid INTEGER PRIMARY KEY, xtitle TEXT, xalarm INTEGER, xtimetype TEXT,
  xstarttime TEXT, xendtime TEXT, xnday INTEGER, xmonth INTEGER);
CREATE TABLE xxr_action (xid INTEGER PRIMARY KEY, xtitle TEXT, xcontextf TEXT, xcontexta TEXT, xtype TEXT);
CREATE TABLE xxr_action_head (xid INTEGER PRIMARY KEY, xheadid INTEGER, xactionid INTEGER, xfazilat TEXT);
CREATE TABLE xxr_city (xid INTEGER PRIMARY KEY, xnamefa TEXT, xnameen TEXT);
CREATE TABLE owghat (CityID INTEGER, DayNumber INTEGER, DateFa TEXT, DateEn TEXT, Sobh TEXT, Tolu TEXT,
  Zohr TEXT, Ghorub TEXT, Maghreb TEXT, NimeShab TEXT, Gheble TEXT, UNIQUE (CityID, DateEn));
CREATE TABLE activities (_id INTEGER PRIMARY KEY AUTOINCREMENT, A_Rate REAL, A_text TEXT, A_Date TEXT, A_Type INTEGER);
INSERT INTO xxr_city VALUES (718, 'تهران', 'Tehran');
INSERT INTO xxr_city VALUES (512, 'مشهد', 'Mashhad');
INSERT INTO xxr_city VALUES (285, 'اصفهان', 'Isfahan');
INSERT INTO xxr_city VALUES (801, 'قم', 'Qom');
INSERT INTO xxr_city VALUES (344, 'شیراز', 'Shiraz');

#!/usr/bin/env python3
"""Builds src/main/assets/allDataOfTimeZone.db, the prepackaged city database, from
src/main/db/cities.csv (one city a line: name, country, latitude, longitude, time-zone id; taken
from the tz database's zone.tab and iso3166.tab). The database is at version 1 with the city table
only: Room's MIGRATION_1_2 adds the other tables when the app opens it.
  python3 build-tools/make_cities_db.py
"""
import csv
import os
import sqlite3

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
src = os.path.join(root, "src/main/db/cities.csv")
out = os.path.join(root, "src/main/assets/allDataOfTimeZone.db")
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute("CREATE TABLE TblCityLocationModel (clockId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
           " cityName TEXT, cityLat TEXT, cityLong TEXT, countryName TEXT, timeZone TEXT,"
           " selectedForMultiClock INTEGER NOT NULL DEFAULT 0)")
with open(src, newline="") as f:
    for row in csv.DictReader(f):
        db.execute("INSERT INTO TblCityLocationModel (cityName, cityLat, cityLong, countryName, timeZone)"
                   " VALUES (?, ?, ?, ?, ?)",
                   (row["cityName"], row["cityLat"], row["cityLong"], row["countryName"], row["timeZone"]))
db.execute("PRAGMA user_version = 1")
db.commit()
db.execute("VACUUM")
db.close()

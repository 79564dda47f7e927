CREATE TABLE Tracks (id INTEGER PRIMARY KEY, idSpotify TEXT DEFAULT '', name TEXT, album TEXT, author TEXT);
INSERT INTO Tracks (id, idSpotify, name, album, author) VALUES (1, '0StandInTrack000000001', 'Morning Light', 'Quiet Hours', 'Lena Ortiz');
INSERT INTO Tracks (id, idSpotify, name, album, author) VALUES (2, '0StandInTrack000000002', 'Still Water', 'Quiet Hours', 'Lena Ortiz');

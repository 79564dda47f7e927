INSERT INTO Tracks (id, idSpotify, name, album, author, musictype) VALUES (5, '', 'Unreleased Sketch', 'Quiet Hours', 'Lena Ortiz', 1);

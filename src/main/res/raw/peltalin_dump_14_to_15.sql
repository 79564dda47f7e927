INSERT INTO Tracks (id, idSpotify, name, album, author, musictype) VALUES (5, '0StandInTrack000000005', 'Unreleased Sketch', 'Quiet Hours', 'Lena Ortiz', 1);

INSERT INTO Tracks (id, idSpotify, name, album, author) VALUES (3, '0StandInTrack000000003', 'Open Road', 'Voices', 'Marc Vidal');
INSERT INTO Tracks (id, idSpotify, name, album, author) VALUES (4, '0StandInTrack000000004', 'Evening Song', 'Voices', 'Marc Vidal');

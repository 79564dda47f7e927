INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (5, 'painting05.png', 'Pau Serra', 'pau.serra@example.com', 'file:///android_asset/paintings/painting05.png', 1);
INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (6, 'painting06.png', 'Eva Lind', 'eva.lind@example.com', 'file:///android_asset/paintings/painting06.png', 1);

INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (8, 'painting08.png', 'Pau Serra', 'pau.serra@example.com', 'file:///android_asset/paintings/painting08.png', 1);

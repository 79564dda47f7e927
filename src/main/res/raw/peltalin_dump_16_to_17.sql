INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (10, 'painting10.png', 'Marta Vila', 'marta.vila@example.com', 'file:///android_asset/paintings/painting10.png', 1);

INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (3, 'painting03.png', 'Eva Lind', 'eva.lind@example.com', 'file:///android_asset/paintings/painting03.png', 1);
INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (4, 'painting04.png', 'Marta Vila', 'marta.vila@example.com', 'file:///android_asset/paintings/painting04.png', 1);

INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (7, 1, 'Mira el cielo una vez al día y recuerda lo grande que es el mundo.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (7, 2, 'Look at the sky once a day and remember how big the world is.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (7, 3, 'Mira el cel un cop al dia i recorda que gran és el món.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (7, 4, 'Schau einmal am Tag in den Himmel und denk daran, wie groß die Welt ist.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (7, 'painting07.png', 'Marta Vila', 'marta.vila@example.com', 'file:///android_asset/paintings/painting07.png', 1);

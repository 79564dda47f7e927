INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (10, 1, 'El camino se aclara en cuanto empiezas a recorrerlo.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (10, 2, 'The path becomes clear once you start walking it.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (10, 3, 'El camí s''aclareix tan bon punt comences a recórrer-lo.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (10, 4, 'Der Weg wird klar, sobald du ihn zu gehen beginnst.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Paintings (id, filename, author, authorEmail, url, active) VALUES (9, 'painting09.png', 'Eva Lind', 'eva.lind@example.com', 'file:///android_asset/paintings/painting09.png', 1);

INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (4, 1, 'La amabilidad no cuesta nada y se recuerda durante mucho tiempo.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (4, 2, 'Kindness costs nothing and is remembered for a long time.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (4, 3, 'L''amabilitat no costa res i es recorda durant molt de temps.', 'Ana Ribas', 'ana.ribas@example.com', 1);

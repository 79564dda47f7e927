INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (5, 1, 'Descansar también es parte del trabajo, no una pausa de él.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (5, 2, 'Rest is part of the work, not a break from it.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (5, 3, 'Descansar també és part de la feina, no una pausa de la feina.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (5, 4, 'Ruhe ist ein Teil der Arbeit, keine Pause davon.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (6, 1, 'Cada error es una lección que llegó antes de tiempo.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (6, 2, 'Every mistake is a lesson that arrived early.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (6, 3, 'Cada error és una lliçó que ha arribat abans d''hora.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (6, 4, 'Jeder Fehler ist eine Lektion, die früh gekommen ist.', 'Clara Weiss', 'clara.weiss@example.com', 1);

INSERT INTO Languages (id, language, abbreviation) VALUES (4, 'Deutsch', 'de');
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (1, 4, 'Kleine Schritte an jedem Tag ergeben lange Reisen.', 'Ana Ribas', 'ana.ribas@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (2, 4, 'Hör mehr zu, als du sprichst, und du lernst viel.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (3, 4, 'Ein ruhiger Morgen kann den Ton für den ganzen Tag angeben.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (4, 4, 'Freundlichkeit kostet nichts und bleibt lange in Erinnerung.', 'Ana Ribas', 'ana.ribas@example.com', 1);

UPDATE Tracks SET musictype = 1 WHERE id IN (1, 2);
UPDATE Tracks SET musictype = 2 WHERE id IN (3, 4);

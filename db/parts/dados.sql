-- The rows a new database needs for the program to start: one órgão, one exercício (2026) and
-- one user, as the start's default settings name them (órgão 020000, exercício 2026, user ADMIN).

INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, TIPO_ORGAO) VALUES ('020000', 'PREFEITURA MUNICIPAL', 'P');

INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (2026);

INSERT INTO USUARIO (ID_USUARIO, LOGIN, NOME) VALUES (1, 'ADMIN', 'ADMINISTRADOR');

-- The RCMS numbering of this órgão and exercício (RCMSCad draws GEN_RCMS_<órgão>_<exercício>).
CREATE GENERATOR GEN_RCMS_020000_2026;

COMMIT;

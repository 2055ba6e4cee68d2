package eddydata.sql;

import componente.Acesso;

import java.util.Date;

/** Funções de banco usadas pelas telas. */
public class Funcao {

    /** Data e hora do servidor do banco. */
    public static Date getHorarioServidor(Acesso acesso) {
        // acesso must not be null, because the call goes straight to it.
        return acesso.getHorarioServidor();
    }
}
